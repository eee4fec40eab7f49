/*
 * Fetches one patient_case_info row by primary key, with its mainSuit and primaryDiagno fields;
 * returns null when absent.
 */
package com.eltavel.dao.patient;

import com.eltavel.pojo.entity.patient.PatientCaseInfoEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface PatientCaseInfoMapper {

    @Select("SELECT * FROM patient_case_info WHERE id = #{id}")
    PatientCaseInfoEntity selectById(Long id);
}
