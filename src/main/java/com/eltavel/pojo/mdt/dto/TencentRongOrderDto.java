/*
 * Row shape for the doctor's MDT and once order lists; those queries never select subjectType, so
 * it stays unset there.
 */
package com.eltavel.pojo.mdt.dto;

import java.util.Date;

import lombok.Data;

@Data
public class TencentRongOrderDto {
    private String orderViewId;
    private Integer type;
    private Integer applicationChannels;
    private Long doctorId;
    private Long expertId;
    private String groupId;
    private String groupUrl;
    private Integer tencentRong;
    private Integer subjectType;
    private Date orderCreateTime;
}
