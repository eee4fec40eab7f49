/*
 * SMS request fields: application code, signature code and the destination phone number.
 */
package com.eltavel.pojo.vo.consultation.req;

import lombok.Data;

@Data
public class BaseAliSmsReqVO {
    private String appCode;
    private String signCode;
    private String phone;
}
