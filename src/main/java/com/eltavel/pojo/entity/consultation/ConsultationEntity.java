/*
 * One row of the consultation table: the order's ids and type, the applicant doctor and the expert
 * with their hospitals, the patient and case links, and the chat group's id, URL and tencentRong
 * flag.
 */
package com.eltavel.pojo.entity.consultation;

import java.util.Date;

import lombok.Data;

@Data
public class ConsultationEntity {
    private Long id;
    private String viewId;
    private Integer type;
    private Integer status;
    private Integer applicationChannels;
    private Long doctorId;
    private String doctorName;
    private Long doctorHospitalId;
    private Long expertId;
    private String expertName;
    private Long expertHospitalId;
    private Long patientId;
    private String patientName;
    private Long caseId;
    private String dynamicId;
    /**
     * Null or empty means no group yet; the order list queries skip such rows.
     */
    private String groupId;
    private String groupUrl;
    private Integer tencentRong;
    private Date createTime;
}
