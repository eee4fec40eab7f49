/*
 * A transcoded video record for an order, found either by view id and order type or by fileId.
 */
package com.eltavel.pojo.entity.consultation;

import lombok.Data;

@Data
public class ConsultationTranscodeVideoEntity {
    private Long id;
    private String orderViewId;
    private Integer orderType;
    private String fileId;
    private String videoType;
    private String videoUrl;
    private Long duration;
    private Integer status;
}
