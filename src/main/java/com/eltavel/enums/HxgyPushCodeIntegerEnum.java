/*
 * Numeric push code; YC_TO_TREAT carries 1001, which getCode returns.
 */
package com.eltavel.enums;

/**
 * 推送编码
 */
public enum HxgyPushCodeIntegerEnum {
    YC_TO_TREAT(1001);

    private final Integer code;

    HxgyPushCodeIntegerEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
