/*
 * An RTC room tied to one order through its order id and order type.
 */
package com.eltavel.pojo.entity.consultation;

import lombok.Data;

@Data
public class RtcRoomEntity {
    private Long id;
    private String viewId;
    private Long orderId;
    private Integer orderType;
    private Integer status;
}
