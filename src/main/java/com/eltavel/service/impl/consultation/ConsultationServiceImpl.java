/*
 * Implements ConsultationService as a thin layer over ConsultationMapper. Every method passes its
 * arguments through unchanged and returns the mapper's result as it is, with no caching, checks or
 * transactions of its own.
 */
package com.eltavel.service.impl.consultation;

import com.eltavel.dao.consultation.ConsultationMapper;
import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.mdt.dto.TencentRongOrderDto;
import com.eltavel.service.cosultation.ConsultationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConsultationServiceImpl implements ConsultationService {

    @Autowired
    private ConsultationMapper consultationMapper;

    @Override
    public ConsultationEntity queryConsultationEntityById(Long id) {
        return consultationMapper.selectById(id);
    }

    @Override
    public ConsultationEntity queryConsultationEntityByViewId(String viewId) {
        // This method and selectByViewId run the same mapper query; an unknown view id yields
        // null.
        return consultationMapper.selectByViewId(viewId);
    }

    @Override
    public ConsultationEntity selectByViewId(String viewId) {
        return consultationMapper.selectByViewId(viewId);
    }

    @Override
    public int updateConsultationEntity(ConsultationEntity consultationEntity) {
        // The mapper overwrites every listed column, so fields left null on the entity are sent to
        // the database as null.
        return consultationMapper.update(consultationEntity);
    }

    @Override
    public List<ConsultationEntity> getOrderListByDocId(Long doctorId) {
        // Matches the doctor as either applicant or expert and keeps only orders that have a
        // non-empty group id.
        return consultationMapper.selectOrderListByDocId(doctorId);
    }

    @Override
    public List<TencentRongOrderDto> getOrderListMdtByDocId(Long doctorId) {
        // Includes orders where the doctor is the applicant or any MDT expert; orders with no MDT
        // rows appear only in getOrderListOnceByDocId.
        return consultationMapper.selectOrderListMdtByDocId(doctorId);
    }

    @Override
    public List<TencentRongOrderDto> getOrderListOnceByDocId(Long doctorId) {
        // Lists only orders with no MDT row, matching the doctor as applicant or expert, newest
        // first.
        return consultationMapper.selectOrderListOnceByDocId(doctorId);
    }

    @Override
    public int saveConsultationGroupIdByOrderId(Long orderId, String groupId) {
        // Returns the number of updated rows; 0 tells the caller the order id matched nothing.
        return consultationMapper.updateGroupId(orderId, groupId);
    }

    @Override
    public int saveConsultationGroupIdAndUrlByOrderId(Long orderId, String groupId, String groupUrl) {
        // Sets the group id and URL in a single statement, so the two columns never disagree after
        // a partial write.
        return consultationMapper.updateGroupIdAndUrl(orderId, groupId, groupUrl);
    }
}
