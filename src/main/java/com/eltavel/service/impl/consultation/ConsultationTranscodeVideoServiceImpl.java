/*
 * Spring service that passes transcode-video records straight through to
 * ConsultationTranscodeVideoMapper. It inserts a row, finds one by order view id plus order type
 * or by file id, and updates a row's video type, URL and duration by its id. Each method returns
 * the mapper's result unchanged, so what comes back on a miss or a failed write is whatever the
 * mapper returns.
 */
package com.eltavel.service.impl.consultation;

import com.eltavel.dao.consultation.ConsultationTranscodeVideoMapper;
import com.eltavel.pojo.entity.consultation.ConsultationTranscodeVideoEntity;
import com.eltavel.service.cosultation.ConsultationTranscodeVideoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConsultationTranscodeVideoServiceImpl implements ConsultationTranscodeVideoService {

    @Autowired
    private ConsultationTranscodeVideoMapper consultationTranscodeVideoMapper;

    @Override
    public int insert(ConsultationTranscodeVideoEntity consultationTranscodeVideoEntity) {
        return consultationTranscodeVideoMapper.insert(consultationTranscodeVideoEntity);
    }

    @Override
    public ConsultationTranscodeVideoEntity getByOrderViewIdAndOrderType(String orderViewId, Integer orderType) {
        return consultationTranscodeVideoMapper.selectByOrderViewIdAndOrderType(orderViewId, orderType);
    }

    @Override
    public ConsultationTranscodeVideoEntity getByFileId(String fileId) {
        return consultationTranscodeVideoMapper.selectByFileId(fileId);
    }

    @Override
    public int updateVideoTypeAndUrlAndDuration(String videoType, String videoUrl, Long duration, Long id) {
        return consultationTranscodeVideoMapper.updateVideoTypeAndUrlAndDuration(videoType, videoUrl, duration, id);
    }
}
