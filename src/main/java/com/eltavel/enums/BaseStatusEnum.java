/*
 * Maps STATUS_VALID to the integer 1, which getValue returns for comparison with stored status.
 */
package com.eltavel.enums;

public enum BaseStatusEnum {
    STATUS_VALID(1);

    private final Integer value;

    BaseStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
