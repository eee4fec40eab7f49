/*
 * Checks whether a recording is stored for a URL and inserts new recording rows.
 */
package com.eltavel.service.cosultation;

import com.eltavel.pojo.entity.consultation.ConsultationVedioEntity;

public interface ConsultationVedioService {

    ConsultationVedioEntity getByVedioUrl(String vedioUrl);

    int insertConsultationVedio(ConsultationVedioEntity consultationVedioEntity);
}
