/*
 * Reads and updates a consultation's extend row; update returns the number of rows changed.
 */
package com.eltavel.service.cosultation;

import com.eltavel.pojo.entity.consultation.ConsultationExtendEntity;

public interface ConsultationExtendService {

    ConsultationExtendEntity queryByConsultationId(Long consultationId);

    int update(ConsultationExtendEntity consultationExtendEntity);
}
