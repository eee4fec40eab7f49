/*
 * Service contract over consultation orders: lookups by id or view id, a full update, group id
 * writes and the doctor's order lists filtered to orders that have a group.
 */
package com.eltavel.service.cosultation;

import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.mdt.dto.TencentRongOrderDto;

import java.util.List;

public interface ConsultationService {

    ConsultationEntity queryConsultationEntityById(Long id);

    ConsultationEntity queryConsultationEntityByViewId(String viewId);

    /**
     * ConsultationServiceImpl runs the same query here as in queryConsultationEntityByViewId.
     */
    ConsultationEntity selectByViewId(String viewId);

    int updateConsultationEntity(ConsultationEntity consultationEntity);

    /**
     * 有群组的订单，医生为申请医生或专家，按创建时间倒序
     */
    List<ConsultationEntity> getOrderListByDocId(Long doctorId);

    /**
     * 有群组的 MDT 订单，医生为申请医生或其 MDT 专家之一
     */
    List<TencentRongOrderDto> getOrderListMdtByDocId(Long doctorId);

    /**
     * 有群组且无 MDT 子订单的订单，医生为申请医生或专家
     */
    List<TencentRongOrderDto> getOrderListOnceByDocId(Long doctorId);

    /**
     * Both group writers return the number of affected rows, which is 0 when the order id matches
     * nothing.
     */
    int saveConsultationGroupIdByOrderId(Long orderId, String groupId);

    int saveConsultationGroupIdAndUrlByOrderId(Long orderId, String groupId, String groupUrl);
}
