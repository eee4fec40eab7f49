/*
 * Extra fields for one consultation: video URL, video time as text, patient sex and patient age.
 */
package com.eltavel.pojo.entity.consultation;

import lombok.Data;

@Data
public class ConsultationExtendEntity {
    private Long id;
    private Long consultationId;
    private String videoUrl;
    private String videoTime;
    private Integer patientSex;
    private Integer patientAge;
}
