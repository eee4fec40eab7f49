/*
 * Pairs a business code string sent to the push center with a display label; the only constant is
 * YC_TO_TREAT, with code "ycToTreat".
 */
package com.eltavel.enums;

/**
 * 推送中心业务编码
 */
public enum HxgyPushCenterEnum {
    YC_TO_TREAT("ycToTreat", "远程会诊邀请");

    private final String value;
    private final String display;

    HxgyPushCenterEnum(String value, String display) {
        this.value = value;
        this.display = display;
    }

    public String getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}
