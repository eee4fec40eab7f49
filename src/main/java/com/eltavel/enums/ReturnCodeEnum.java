/*
 * Holds the success code as a string, so response codes must be compared with equals rather than
 * as numbers.
 */
package com.eltavel.enums;

/**
 * 云端服务返回码：成功为"1"
 */
public enum ReturnCodeEnum {
    SUCCEED("1");

    private final String value;

    ReturnCodeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
