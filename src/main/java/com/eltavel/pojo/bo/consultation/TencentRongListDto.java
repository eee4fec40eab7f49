/*
 * One chat-group entry in a list: the group's id and name, its order, type flags, photo and
 * creation time as a long.
 */
package com.eltavel.pojo.bo.consultation;

import lombok.Data;

@Data
public class TencentRongListDto {
    private String groupId;
    private String groupName;
    private String orderViewId;
    private Integer orderType;
    private Integer tencentRong;
    private Integer subjectType;
    private String photo;
    private Long createTime;
}
