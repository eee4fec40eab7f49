/*
 * IM message envelope: application code, business code, a data string and a treatment id.
 */
package com.eltavel.pojo.vo;

import lombok.Data;

@Data
public class ImMessageVo {
    private String applicationCode;
    private String businessCode;
    private String data;
    private String treatmentId;
}
