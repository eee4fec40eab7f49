/*
 * Stores transcoded video records, finds them per order or per file id, and updates a record's
 * type, URL and duration by its id.
 */
package com.eltavel.service.cosultation;

import com.eltavel.pojo.entity.consultation.ConsultationTranscodeVideoEntity;

public interface ConsultationTranscodeVideoService {

    int insert(ConsultationTranscodeVideoEntity consultationTranscodeVideoEntity);

    ConsultationTranscodeVideoEntity getByOrderViewIdAndOrderType(String orderViewId, Integer orderType);

    ConsultationTranscodeVideoEntity getByFileId(String fileId);

    int updateVideoTypeAndUrlAndDuration(String videoType, String videoUrl, Long duration, Long id);
}
