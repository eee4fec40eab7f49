/*
 * Device lookup request: user id, user type and the accoutId field.
 */
package com.eltavel.pojo.vo.consultation.req;

import lombok.Data;

@Data
public class UserDeviceReqVO {
    private String userId;
    private String userType;
    private String accoutId;
}
