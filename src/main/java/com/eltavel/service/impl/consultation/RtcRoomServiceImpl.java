/*
 * Spring service that stores RTC room rows and finds one by order id together with order type,
 * handing both calls directly to RtcRoomMapper and returning its results as they are.
 */
package com.eltavel.service.impl.consultation;

import com.eltavel.dao.consultation.RtcRoomMapper;
import com.eltavel.pojo.entity.consultation.RtcRoomEntity;
import com.eltavel.service.cosultation.RtcRoomService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RtcRoomServiceImpl implements RtcRoomService {

    @Autowired
    private RtcRoomMapper rtcRoomMapper;

    @Override
    public RtcRoomEntity selectByOrderIdAndOrderType(Long orderId, Integer orderType) {
        return rtcRoomMapper.selectByOrderIdAndOrderType(orderId, orderType);
    }

    @Override
    public int insertRtcRoom(RtcRoomEntity rtcRoomEntity) {
        return rtcRoomMapper.insertRtcRoom(rtcRoomEntity);
    }
}
