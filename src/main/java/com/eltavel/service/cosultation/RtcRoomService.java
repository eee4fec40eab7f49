/*
 * Finds the RTC room of an order by order id and type, or inserts a new room.
 */
package com.eltavel.service.cosultation;

import com.eltavel.pojo.entity.consultation.RtcRoomEntity;

public interface RtcRoomService {

    RtcRoomEntity selectByOrderIdAndOrderType(Long orderId, Integer orderType);

    int insertRtcRoom(RtcRoomEntity rtcRoomEntity);
}
