/*
 * Fetches an application's user-center configuration: it posts the app code and type to the
 * gateway's configuration detail path and maps the reply into UcConfigurationVO.
 */
package com.eltavel.manage.consultation;

import com.eltavel.config.RemoteCallAddressConfig;
import com.eltavel.pojo.vo.consultation.req.UcConfigurationReqVO;
import com.eltavel.util.HttpUtils;
import com.doctoruser.api.pojo.vo.UcConfigurationVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 云端用户中心的应用配置
 */
@Service
public class ProgramMessageManager {

    @Autowired
    private RemoteCallAddressConfig remoteCallAddressConfig;

    public UcConfigurationVO getUcConfigurationVO(String appCode, String type) {
        UcConfigurationReqVO ucConfigurationReqVO = new UcConfigurationReqVO();
        ucConfigurationReqVO.setAppCode(appCode);
        ucConfigurationReqVO.setType(type);
        // The base URL already ends with "/", so the path is appended without one; what comes back
        // on a failed call depends on HttpUtils.postForData.
        return HttpUtils.postForData(remoteCallAddressConfig.getRemoteCallAddress() + "cloud/doctoruser/configuration/getdetail",
                ucConfigurationReqVO, UcConfigurationVO.class);
    }
}
