/*
 * MyBatis mapper over the consultation table: lookups by id or view_id, a full-row update, group
 * id writes and three order lists for a doctor. Every list query keeps only orders with a
 * non-empty group_id and sorts newest first, with id breaking ties. The MDT list and the once list
 * split those orders by whether any consultation_mdt row points at the order's view_id, and both
 * read their columns through ORDER_DTO_COLUMNS into TencentRongOrderDto.
 */
package com.eltavel.dao.consultation;

import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.mdt.dto.TencentRongOrderDto;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface ConsultationMapper {

    /**
     * Aliases view_id and create_time to line up with orderViewId and orderCreateTime; subjectType
     * is not selected, so the DTO leaves it unset.
     */
    String ORDER_DTO_COLUMNS = "SELECT c.view_id AS order_view_id, c.type, c.application_channels, c.doctor_id, c.expert_id,"
            + " c.group_id, c.group_url, c.tencent_rong, c.create_time AS order_create_time FROM consultation c";

    @Select("SELECT * FROM consultation WHERE id = #{id}")
    ConsultationEntity selectById(Long id);

    @Select("SELECT * FROM consultation WHERE view_id = #{viewId}")
    ConsultationEntity selectByViewId(String viewId);

    /**
     * Overwrites every listed column from the entity, so pass a fully loaded row; create_time is
     * not part of the SET.
     */
    @Update("UPDATE consultation SET view_id = #{viewId}, type = #{type}, status = #{status}, application_channels = #{applicationChannels},"
            + " doctor_id = #{doctorId}, doctor_name = #{doctorName}, doctor_hospital_id = #{doctorHospitalId}, expert_id = #{expertId},"
            + " expert_name = #{expertName}, expert_hospital_id = #{expertHospitalId}, patient_id = #{patientId}, patient_name = #{patientName},"
            + " case_id = #{caseId}, dynamic_id = #{dynamicId}, group_id = #{groupId}, group_url = #{groupUrl}, tencent_rong = #{tencentRong}"
            + " WHERE id = #{id}")
    int update(ConsultationEntity consultationEntity);

    /**
     * group_id <> '' also drops rows whose group_id is NULL, because that comparison is unknown;
     * the same id is matched against both doctor_id and expert_id.
     */
    @Select("SELECT * FROM consultation WHERE group_id <> '' AND (doctor_id = #{doctorId} OR expert_id = #{doctorId})"
            + " ORDER BY create_time DESC, id DESC")
    List<ConsultationEntity> selectOrderListByDocId(Long doctorId);

    /**
     * An order qualifies when it has at least one MDT row and the doctor is either the applicant
     * or an expert on one of those rows; c.expert_id is not checked.
     */
    @Select(ORDER_DTO_COLUMNS + " WHERE c.group_id <> '' AND EXISTS (SELECT 1 FROM consultation_mdt m WHERE m.order_view_id = c.view_id)"
            + " AND (c.doctor_id = #{doctorId} OR EXISTS (SELECT 1 FROM consultation_mdt m WHERE m.order_view_id = c.view_id AND m.expert_id = #{doctorId}))"
            + " ORDER BY c.create_time DESC, c.id DESC")
    List<TencentRongOrderDto> selectOrderListMdtByDocId(Long doctorId);

    /**
     * Orders with no MDT row where the doctor is the applicant or the expert; together with the
     * MDT query, this splits the grouped orders by whether an MDT row exists.
     */
    @Select(ORDER_DTO_COLUMNS + " WHERE c.group_id <> '' AND NOT EXISTS (SELECT 1 FROM consultation_mdt m WHERE m.order_view_id = c.view_id)"
            + " AND (c.doctor_id = #{doctorId} OR c.expert_id = #{doctorId}) ORDER BY c.create_time DESC, c.id DESC")
    List<TencentRongOrderDto> selectOrderListOnceByDocId(Long doctorId);

    /**
     * Changes only group_id and leaves group_url as it was; returns 0 when orderId matches no row.
     */
    @Update("UPDATE consultation SET group_id = #{groupId} WHERE id = #{orderId}")
    int updateGroupId(@Param("orderId") Long orderId, @Param("groupId") String groupId);

    /**
     * Writes the group id and URL together in one statement.
     */
    @Update("UPDATE consultation SET group_id = #{groupId}, group_url = #{groupUrl} WHERE id = #{orderId}")
    int updateGroupIdAndUrl(@Param("orderId") Long orderId, @Param("groupId") String groupId, @Param("groupUrl") String groupUrl);
}
