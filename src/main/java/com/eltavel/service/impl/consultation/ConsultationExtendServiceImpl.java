/*
 * Implements ConsultationExtendService by passing each call straight to ConsultationExtendMapper,
 * with no checks or transactions added.
 */
package com.eltavel.service.impl.consultation;

import com.eltavel.dao.consultation.ConsultationExtendMapper;
import com.eltavel.pojo.entity.consultation.ConsultationExtendEntity;
import com.eltavel.service.cosultation.ConsultationExtendService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConsultationExtendServiceImpl implements ConsultationExtendService {

    @Autowired
    private ConsultationExtendMapper consultationExtendMapper;

    @Override
    public ConsultationExtendEntity queryByConsultationId(Long consultationId) {
        // Returns null when the consultation has no extend row.
        return consultationExtendMapper.selectByConsultationId(consultationId);
    }

    @Override
    public int update(ConsultationExtendEntity consultationExtendEntity) {
        // The mapper writes all four fields, so load the row first and change only the fields that
        // need to change.
        return consultationExtendMapper.update(consultationExtendEntity);
    }
}
