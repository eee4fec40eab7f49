/*
 * MyBatis mapper for consultation_vedio: finds a stored recording by its URL and inserts new
 * recording rows.
 */
package com.eltavel.dao.consultation;

import com.eltavel.pojo.entity.consultation.ConsultationVedioEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ConsultationVedioMapper {

    /**
     * Lets a caller check whether a URL is already stored; returns null when absent and an
     * unordered single row when several match.
     */
    @Select("SELECT * FROM consultation_vedio WHERE vedio_url = #{vedioUrl} LIMIT 1")
    ConsultationVedioEntity selectByVedioUrl(String vedioUrl);

    /**
     * The generated key is written back into the entity's id after the insert.
     */
    @Insert("INSERT INTO consultation_vedio (view_id, consultation_id, consultation_type, vedio_url, duration, start_time, end_time, status)"
            + " VALUES (#{viewId}, #{consultationId}, #{consultationType}, #{vedioUrl}, #{duration}, #{startTime}, #{endTime}, #{status})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(ConsultationVedioEntity consultationVedioEntity);
}
