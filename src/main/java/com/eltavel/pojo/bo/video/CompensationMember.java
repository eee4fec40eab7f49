/*
 * Pairs a flow type with an SDK account string for one member.
 */
package com.eltavel.pojo.bo.video;

import lombok.Data;

@Data
public class CompensationMember {
    private String flowType;
    private String sdkAccount;
}
