/*
 * Gets a patient's name, gender and birthdate from the gateway by posting patientId and hospitalId
 * as JSON to the patient detail path.
 */
package com.eltavel.remotecall;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.config.RemoteCallAddressConfig;
import com.eltavel.pojo.vo.consultation.res.PatientInfoRespVO;
import com.eltavel.util.HttpUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 云端患者信息
 */
@Service
public class PatientInfoRemote {

    @Autowired
    private RemoteCallAddressConfig remoteCallAddressConfig;

    public PatientInfoRespVO getPatientInfoById(Long patientId, Long hospitalId) {
        JSONObject param = new JSONObject();
        param.put("patientId", patientId);
        param.put("hospitalId", hospitalId);
        // The path has no leading slash because the configured base URL already ends with one.
        return HttpUtils.postForData(remoteCallAddressConfig.getRemoteCallAddress() + "cloud/patient/patientinfo/getdetail", param, PatientInfoRespVO.class);
    }
}
