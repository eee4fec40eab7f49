/*
 * MyBatis mapper for consultation_transcode_video: inserts a record, finds one by order or by file
 * id, and refreshes its video type, URL and duration.
 */
package com.eltavel.dao.consultation;

import com.eltavel.pojo.entity.consultation.ConsultationTranscodeVideoEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface ConsultationTranscodeVideoMapper {

    /**
     * useGeneratedKeys copies the new key into the entity's id, so the caller can read it right
     * after the insert.
     */
    @Insert("INSERT INTO consultation_transcode_video (order_view_id, order_type, file_id, video_type, video_url, duration, status)"
            + " VALUES (#{orderViewId}, #{orderType}, #{fileId}, #{videoType}, #{videoUrl}, #{duration}, #{status})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(ConsultationTranscodeVideoEntity consultationTranscodeVideoEntity);

    /**
     * LIMIT 1 has no ORDER BY, so with several rows for one order the row picked is not fixed;
     * returns null when none match.
     */
    @Select("SELECT * FROM consultation_transcode_video WHERE order_view_id = #{orderViewId} AND order_type = #{orderType} LIMIT 1")
    ConsultationTranscodeVideoEntity selectByOrderViewIdAndOrderType(@Param("orderViewId") String orderViewId, @Param("orderType") Integer orderType);

    /**
     * When several rows share a file id, the row with the largest id is returned.
     */
    @Select("SELECT * FROM consultation_transcode_video WHERE file_id = #{fileId} ORDER BY id DESC LIMIT 1")
    ConsultationTranscodeVideoEntity selectByFileId(String fileId);

    /**
     * Leaves status, file_id and the order columns untouched and returns the number of rows
     * changed.
     */
    @Update("UPDATE consultation_transcode_video SET video_type = #{videoType}, video_url = #{videoUrl}, duration = #{duration} WHERE id = #{id}")
    int updateVideoTypeAndUrlAndDuration(@Param("videoType") String videoType, @Param("videoUrl") String videoUrl,
                                         @Param("duration") Long duration, @Param("id") Long id);
}
