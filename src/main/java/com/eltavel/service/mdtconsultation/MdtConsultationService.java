/*
 * Service contract that lists the MDT sub-order entities of one order, keyed by the order's view
 * id.
 */
package com.eltavel.service.mdtconsultation;

import com.eltavel.pojo.entity.consultation.ConsultationMdtEntity;

import java.util.List;

public interface MdtConsultationService {

    List<ConsultationMdtEntity> queryMdtConsultationEntityByOrderViewId(String orderViewId);
}
