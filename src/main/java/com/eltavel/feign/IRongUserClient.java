/*
 * Feign client that fetches a user's chat account link from feign.chat-url by GET, sending userId
 * as a query parameter; the response holds a single UserRongCloudAssociationEntity.
 */
package com.eltavel.feign;

import com.eltavel.chat.api.pojo.UserRongCloudAssociationEntity;
import com.ebaiyihui.framework.response.BaseResponse;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 用户与融云账号的关联
 */
@FeignClient(name = "rongUser", url = "${feign.chat-url}")
public interface IRongUserClient {

    @GetMapping("/chat/rongcloud/user/getByUserId")
    BaseResponse<UserRongCloudAssociationEntity> getUserRongCloudAssociationListByUserId(@RequestParam("userId") Long userId);
}
