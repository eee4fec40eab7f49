// Stand-in for the maker's library type of the same name, which cannot be had here: called members only.
package com.hxgy.im.pojo.vo;

import java.util.List;

import lombok.Data;

@Data
public class PushGroupMsgReqVO {
    private String busiCode;
    private String treatmentId;
    private List<PushGroupMsgDataVO> msgData;
}
