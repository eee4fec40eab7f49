/*
 * Describes an IM session: business code, creator, save flag, treatment id and its members.
 */
package com.eltavel.pojo.bo.video;

import java.util.List;

import lombok.Data;

@Data
public class ImSession {
    private String busiCode;
    private String createUser;
    private Boolean saveType;
    private String treatmentId;
    private List<Member> memberList;
}
