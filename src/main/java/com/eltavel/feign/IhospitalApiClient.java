/*
 * Feign client that posts a BaseDTO to feign.hospital-url and receives the hospital's application
 * code as a String inside BaseResponse.
 */
package com.eltavel.feign;

import com.doctoruser.api.pojo.dto.BaseDTO;
import com.ebaiyihui.framework.response.BaseResponse;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 医院服务：医院所属应用编码
 */
@FeignClient(name = "hospitalApi", url = "${feign.hospital-url}")
public interface IhospitalApiClient {

    @PostMapping("/hospital/queryAppCodeByHospitalId")
    BaseResponse<String> queryAppCodeByHospitalId(@RequestBody BaseDTO baseDTO);
}
