/*
 * Resolves a doctor's user-center userId: it posts the doctorId to the gateway's doctor detail
 * path and keeps only userId from the reply.
 */
package com.eltavel.remotecall;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.config.RemoteCallAddressConfig;
import com.eltavel.pojo.vo.consultation.res.DoctorInfoRespVO;
import com.eltavel.util.HttpUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 云端用户中心
 */
@Service
public class UserCenterRemote {

    @Autowired
    private RemoteCallAddressConfig remoteCallAddressConfig;

    /**
     * 医生在用户中心的 userId
     */
    public DoctorInfoRespVO getUserIdByDoctorId(Long doctorId) {
        JSONObject param = new JSONObject();
        param.put("doctorId", doctorId);
        // Same endpoint and body as RemoteManage.getDoctorDetailById; only the target class
        // differs, so only userId is read from the reply.
        return HttpUtils.postForData(remoteCallAddressConfig.getRemoteCallAddress() + "cloud/doctoruser/doctor/getdetail", param, DoctorInfoRespVO.class);
    }
}
