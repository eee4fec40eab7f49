/*
 * Spring service that loads one patient case record by its primary key through
 * PatientCaseInfoMapper.
 */
package com.eltavel.service.impl.patient;

import com.eltavel.dao.patient.PatientCaseInfoMapper;
import com.eltavel.pojo.entity.patient.PatientCaseInfoEntity;
import com.eltavel.service.patient.PatientCaseInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PatientCaseInfoServiceImpl implements PatientCaseInfoService {

    @Autowired
    private PatientCaseInfoMapper patientCaseInfoMapper;

    @Override
    public PatientCaseInfoEntity selectPatientCaseInfoById(Long id) {
        return patientCaseInfoMapper.selectById(id);
    }
}
