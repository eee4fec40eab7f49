/*
 * A consultation recording row; start and end times are held as strings, while duration is a Long.
 */
package com.eltavel.pojo.entity.consultation;

import lombok.Data;

@Data
public class ConsultationVedioEntity {
    private Long id;
    private String viewId;
    private Long consultationId;
    private Integer consultationType;
    private String vedioUrl;
    private Long duration;
    private String startTime;
    private String endTime;
    private Integer status;
}
