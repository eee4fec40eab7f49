/*
 * Request body that ProgramMessageManager posts to fetch an app's configuration by code and type.
 */
package com.eltavel.pojo.vo.consultation.req;

import lombok.Data;

@Data
public class UcConfigurationReqVO {
    private String appCode;
    private String type;
}
