/*
 * Spring service over ConsultationVedioMapper that inserts recorded-video rows and finds one by
 * its video URL; both calls return the mapper's result unchanged.
 */
package com.eltavel.service.impl.consultation;

import com.eltavel.dao.consultation.ConsultationVedioMapper;
import com.eltavel.pojo.entity.consultation.ConsultationVedioEntity;
import com.eltavel.service.cosultation.ConsultationVedioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConsultationVedioServiceImpl implements ConsultationVedioService {

    @Autowired
    private ConsultationVedioMapper consultationVedioMapper;

    @Override
    public ConsultationVedioEntity getByVedioUrl(String vedioUrl) {
        return consultationVedioMapper.selectByVedioUrl(vedioUrl);
    }

    @Override
    public int insertConsultationVedio(ConsultationVedioEntity consultationVedioEntity) {
        return consultationVedioMapper.insert(consultationVedioEntity);
    }
}
