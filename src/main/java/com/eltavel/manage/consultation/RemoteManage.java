/*
 * Looks up doctors through the gateway's doctor detail path by posting a small JSON body. Both
 * methods call the same endpoint and differ only in whether they add hospitalId and in the class
 * the reply is mapped into.
 */
package com.eltavel.manage.consultation;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.config.RemoteCallAddressConfig;
import com.eltavel.pojo.vo.consultation.res.DoctorInfoRespVO;
import com.eltavel.util.HttpUtils;
import com.doctoruser.api.pojo.vo.basedata.doctor.DoctorEntityInfoVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 云端医生信息查询
 */
@Service
public class RemoteManage {

    /**
     * Shared by both lookups; the path is relative to the gateway base URL, which supplies the
     * slash in front of it.
     */
    private static final String DOCTOR_DETAIL_PATH = "cloud/doctoruser/doctor/getdetail";

    @Autowired
    private RemoteCallAddressConfig remoteCallAddressConfig;

    public DoctorEntityInfoVO getDoctorDetailById(Long doctorId) {
        JSONObject param = new JSONObject();
        param.put("doctorId", doctorId);
        return HttpUtils.postForData(remoteCallAddressConfig.getRemoteCallAddress() + DOCTOR_DETAIL_PATH, param, DoctorEntityInfoVO.class);
    }

    /**
     * 按医生id及其所在医院查询
     */
    public DoctorInfoRespVO getDoctorDetailByIdAndHosId(Long doctorId, Long hospitalId) {
        JSONObject param = new JSONObject();
        param.put("doctorId", doctorId);
        param.put("hospitalId", hospitalId);
        // Maps the reply into DoctorInfoRespVO, which keeps only userId, while getDoctorDetailById
        // maps the full DoctorEntityInfoVO.
        return HttpUtils.postForData(remoteCallAddressConfig.getRemoteCallAddress() + DOCTOR_DETAIL_PATH, param, DoctorInfoRespVO.class);
    }
}
