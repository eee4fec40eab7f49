/*
 * MyBatis mapper for consultation_extend: reads one row for a consultation and overwrites that
 * row's video and patient fields by id.
 */
package com.eltavel.dao.consultation;

import com.eltavel.pojo.entity.consultation.ConsultationExtendEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface ConsultationExtendMapper {

    /**
     * LIMIT 1 has no ORDER BY, so if there are several rows the one returned is not fixed; returns
     * null when there are none.
     */
    @Select("SELECT * FROM consultation_extend WHERE consultation_id = #{consultationId} LIMIT 1")
    ConsultationExtendEntity selectByConsultationId(Long consultationId);

    /**
     * Sets all four columns, so a null on the entity is written as null; returns the number of
     * rows changed.
     */
    @Update("UPDATE consultation_extend SET video_url = #{videoUrl}, video_time = #{videoTime}, patient_sex = #{patientSex},"
            + " patient_age = #{patientAge} WHERE id = #{id}")
    int update(ConsultationExtendEntity consultationExtendEntity);
}
