// Stand-in for the maker's medical-record client of the same name, which cannot be had here: called members only.
package com.ebaiyihui.sysinfocloudclient;

import com.ebaiyihui.framework.response.BaseResponse;
import com.ebaiyihui.sysinfocloudcommon.vo.medical.PatientDynamicMedicalEntityVo;
import com.ebaiyihui.sysinfocloudcommon.vo.medical.PatientDynamicMedicalIdVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "patientDynamicMedical", url = "${feign.medical-url}")
public interface PatientDynamicMedicalClient {

    @PostMapping("/medical/getMedicalInfoById")
    BaseResponse<PatientDynamicMedicalEntityVo> getMedicalInfoById(@RequestBody PatientDynamicMedicalIdVo patientDynamicMedicalIdVo);
}
