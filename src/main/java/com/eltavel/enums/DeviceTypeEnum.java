/*
 * Device type names; IOS maps to the string "IOS", which getValue returns for comparing reported
 * device types.
 */
package com.eltavel.enums;

public enum DeviceTypeEnum {
    IOS("IOS");

    private final String value;

    DeviceTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
