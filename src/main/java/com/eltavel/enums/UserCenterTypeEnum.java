/*
 * User-center type strings; DOCTOR is sent as "doctor" wherever a user type has to be named.
 */
package com.eltavel.enums;

/**
 * 用户中心用户类型
 */
public enum UserCenterTypeEnum {
    DOCTOR("doctor");

    private final String value;

    UserCenterTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
