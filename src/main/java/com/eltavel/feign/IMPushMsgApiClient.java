/*
 * Feign client that posts a message to an IM group at feign.im-url; the BaseResponse is untyped,
 * so callers get back no typed data.
 */
package com.eltavel.feign;

import com.ebaiyihui.framework.response.BaseResponse;
import com.hxgy.im.pojo.vo.PushGroupMsgReqVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 腾讯IM群消息推送
 */
@FeignClient(name = "imPushMsgApi", url = "${feign.im-url}")
public interface IMPushMsgApiClient {

    @PostMapping("/imsys/msg/pushGroupMsg")
    BaseResponse pushGroupMsg(@RequestBody PushGroupMsgReqVO pushGroupMsgReqVO);
}
