// Stand-in for the maker's library type of the same name, which cannot be had here: called members only.
package com.ebaiyihui.sysinfocloudcommon.vo.medical;

import lombok.Data;

@Data
public class PatientDynamicMedicalEntityVo {
    private String medicalDetail;
}
