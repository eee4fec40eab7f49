/*
 * Device reply holding the device type string and the device number.
 */
package com.eltavel.pojo.vo.consultation.res;

import lombok.Data;

@Data
public class UserDeviceResVO {
    private String deviceType;
    private String deviceNumber;
}
