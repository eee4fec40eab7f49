/*
 * Case info passed to creatRongCloudGroupTwo; it declares no fields of its own.
 */
package com.eltavel.pojo.vo.patient;

import lombok.Data;

@Data
public class PatientCaseInfoVO {
}
