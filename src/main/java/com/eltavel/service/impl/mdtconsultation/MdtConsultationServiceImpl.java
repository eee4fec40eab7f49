/*
 * Spring service that returns the MDT sub-order rows of one order, found by the order's view id
 * through ConsultationMdtMapper.
 */
package com.eltavel.service.impl.mdtconsultation;

import com.eltavel.dao.mdtconsultation.ConsultationMdtMapper;
import com.eltavel.pojo.entity.consultation.ConsultationMdtEntity;
import com.eltavel.service.mdtconsultation.MdtConsultationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MdtConsultationServiceImpl implements MdtConsultationService {

    @Autowired
    private ConsultationMdtMapper consultationMdtMapper;

    @Override
    public List<ConsultationMdtEntity> queryMdtConsultationEntityByOrderViewId(String orderViewId) {
        return consultationMdtMapper.selectByOrderViewId(orderViewId);
    }
}
