/*
 * Request body that IRongCloudGroupInfoClient.createOrderGroup posts to create an order's chat
 * group: the order, the messages, the logged-in user and the member list.
 */
package com.eltavel.chat.api.vo;

import java.util.List;

import lombok.Data;

@Data
public class RongCloudOrderGroupVo {
    private String orderUuid;
    private String name;
    private String diagMessage;
    private String inviteMessage;
    private String loginUserId;
    private Integer loginUserType;
    private String rongLoginUserId;
    private List<RongCloudUserIdVo> rongCloudUserIdVoList;
}
