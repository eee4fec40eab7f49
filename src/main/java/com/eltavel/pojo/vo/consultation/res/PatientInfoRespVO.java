/*
 * Patient detail reply fields: name, a gender code as an integer, and birthdate as text.
 */
package com.eltavel.pojo.vo.consultation.res;

import lombok.Data;

@Data
public class PatientInfoRespVO {
    private String name;
    private Integer gender;
    private String birthdate;
}
