/*
 * Feign client that posts a RongCloudOrderGroupVo to the chat service at feign.chat-url to create
 * an order's group; the BaseResponse is untyped, so callers must cast its data themselves.
 */
package com.eltavel.feign;

import com.eltavel.chat.api.vo.RongCloudOrderGroupVo;
import com.ebaiyihui.framework.response.BaseResponse;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 融云订单群组，data 为群组id
 */
@FeignClient(name = "rongCloudGroupInfo", url = "${feign.chat-url}")
public interface IRongCloudGroupInfoClient {

    @PostMapping("/chat/rongcloud/group/createOrderGroup")
    BaseResponse createOrderGroup(@RequestBody RongCloudOrderGroupVo rongCloudOrderGroupVo);
}
