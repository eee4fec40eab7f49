// Stand-in for the maker's library type of the same name, which cannot be had here: called members only.
package com.doctoruser.api.pojo.vo.basedata.doctor;

import lombok.Data;

@Data
public class DoctorEntityInfoVO {
    private Long id;
    private String name;
    private Integer doctorType;
    private String headPortrait;
}
