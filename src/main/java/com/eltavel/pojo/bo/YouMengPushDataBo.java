/*
 * Holds one push notification: its target (user, type, device tokens, client code), business
 * codes, display text, extra key-value pairs and a custom payload.
 */
package com.eltavel.pojo.bo;

import java.util.Map;

import lombok.Data;

@Data
public class YouMengPushDataBo {
    private String userId;
    private String userType;
    private String deviceTokens;
    private String clientCode;
    private String busiCode;
    private String busiStyle;
    private String title;
    private String subTitle;
    private String text;
    private String body;
    private String description;
    private String playAction;
    private String ticker;
    private Map<String, String> extra;
    private String custom;
}
