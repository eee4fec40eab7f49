// Stand-in for the maker's library type of the same name, which cannot be had here: called members only.
package com.doctoruser.api.pojo.vo;

import lombok.Data;

@Data
public class UcConfigurationVO {
    private String clientCode;
}
