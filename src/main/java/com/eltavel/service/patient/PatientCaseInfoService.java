/*
 * Service contract that fetches one patient case record by its numeric id.
 */
package com.eltavel.service.patient;

import com.eltavel.pojo.entity.patient.PatientCaseInfoEntity;

public interface PatientCaseInfoService {

    PatientCaseInfoEntity selectPatientCaseInfoById(Long id);
}
