/*
 * A patient case row with the text fields mainSuit and primaryDiagno.
 */
package com.eltavel.pojo.entity.patient;

import lombok.Data;

@Data
public class PatientCaseInfoEntity {
    private Long id;
    private String mainSuit;
    private String primaryDiagno;
}
