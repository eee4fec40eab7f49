// Stand-in for the maker's library type of the same name, which cannot be had here: called members only.
package com.hxgy.im.pojo.vo;

import lombok.Data;

@Data
public class AccountVO {
    private String appCode;
    private String userId;
}
