/*
 * MyBatis mapper for rtc_room rows, keyed either by id or by the pair of order id and order type.
 */
package com.eltavel.dao.consultation;

import com.eltavel.pojo.entity.consultation.RtcRoomEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface RtcRoomMapper {

    @Select("SELECT * FROM rtc_room WHERE id = #{id}")
    RtcRoomEntity selectById(Long id);

    /**
     * Returns null when the order has no room yet.
     */
    @Select("SELECT * FROM rtc_room WHERE order_id = #{orderId} AND order_type = #{orderType} LIMIT 1")
    RtcRoomEntity selectByOrderIdAndOrderType(@Param("orderId") Long orderId, @Param("orderType") Integer orderType);

    /**
     * The id is supplied by the caller, not generated, so it must be set on the entity before this
     * insert.
     */
    @Insert("INSERT INTO rtc_room (id, view_id, order_id, order_type, status) VALUES (#{id}, #{viewId}, #{orderId}, #{orderType}, #{status})")
    int insertRtcRoom(RtcRoomEntity rtcRoomEntity);
}
