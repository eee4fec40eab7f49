/*
 * Lists the MDT expert rows linked to one order view id, in id order; returns an empty list when
 * there are none.
 */
package com.eltavel.dao.mdtconsultation;

import com.eltavel.pojo.entity.consultation.ConsultationMdtEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ConsultationMdtMapper {

    @Select("SELECT * FROM consultation_mdt WHERE order_view_id = #{orderViewId} ORDER BY id")
    List<ConsultationMdtEntity> selectByOrderViewId(String orderViewId);
}
