/*
 * One member entry in RongCloudOrderGroupVo's list, with id, type, rongCloudId, name and avatar
 * URL.
 */
package com.eltavel.chat.api.vo;

import lombok.Data;

@Data
public class RongCloudUserIdVo {
    private String userId;
    private Integer userType;
    private String rongCloudId;
    private String userName;
    private String headImageUrl;
}
