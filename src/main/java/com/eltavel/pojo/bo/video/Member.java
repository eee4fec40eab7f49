/*
 * One session member, identified by app code, doctor id, patient id and user id.
 */
package com.eltavel.pojo.bo.video;

import lombok.Data;

@Data
public class Member {
    private String appCode;
    private String doctorId;
    private String patientId;
    private String flowType;
    private String userId;
}
