/*
 * Feign client for the IM group service at feign.im-url. One call posts a create request and gets
 * back the new group's details; the other posts a destroy request and gets back a Boolean. Both
 * wrap their result in BaseResponse.
 */
package com.eltavel.feign;

import com.ebaiyihui.framework.response.BaseResponse;
import com.hxgy.im.pojo.IMGroupDestroyVO;
import com.hxgy.im.pojo.vo.IMCreatGroupReqVO;
import com.hxgy.im.pojo.vo.IMCreateGroupRspVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 腾讯IM群组服务
 */
@FeignClient(name = "imGroupApi", url = "${feign.im-url}")
public interface IMGroupApiClient {

    @PostMapping("/imsys/group/creatGroup")
    BaseResponse<IMCreateGroupRspVO> creatGroup(@RequestBody IMCreatGroupReqVO imCreatGroupReqVO);

    @PostMapping("/imsys/group/destroyGroup")
    BaseResponse<Boolean> destroyGroup(@RequestBody IMGroupDestroyVO imGroupDestroyVO);
}
