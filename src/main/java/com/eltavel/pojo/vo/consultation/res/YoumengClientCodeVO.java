/*
 * Carries the same three fields as YmClientCode: user type, device type and client code.
 */
package com.eltavel.pojo.vo.consultation.res;

import lombok.Data;

@Data
public class YoumengClientCodeVO {
    private String userType;
    private String deviceType;
    private String clientCode;
}
