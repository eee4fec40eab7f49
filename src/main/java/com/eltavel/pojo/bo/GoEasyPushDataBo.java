/*
 * Pairs the user id to push to with the message content.
 */
package com.eltavel.pojo.bo;

import lombok.Data;

@Data
public class GoEasyPushDataBo {
    private String userId;
    private String content;
}
