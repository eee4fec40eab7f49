/*
 * Keeps only userId from the doctor detail replies mapped by RemoteManage and UserCenterRemote.
 */
package com.eltavel.pojo.vo.consultation.res;

import lombok.Data;

@Data
public class DoctorInfoRespVO {
    private String userId;
}
