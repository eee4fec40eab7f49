/*
 * Maps order type integers 4 to 7 to labels: video and text consultations, then their
 * second-opinion forms; getValue gives the stored integer.
 */
package com.eltavel.enums;

public enum OrderTypeEnum {
    TYPE_VEDIO(4, "视频会诊"),
    TYPE_TUWEN(5, "图文会诊"),
    TYPE_TWO_VEDIO(6, "视频二次意见"),
    TYPE_TWO_TUWEN(7, "图文二次意见");

    private final Integer value;
    private final String display;

    OrderTypeEnum(Integer value, String display) {
        this.value = value;
        this.display = display;
    }

    public Integer getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}
