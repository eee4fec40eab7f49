// Stand-in for the maker's library type of the same name, which cannot be had here: called members only.
package com.hxgy.im.pojo;

import lombok.Data;

@Data
public class IMGroupDestroyVO {
    private String groupId;
    private String appCode;
}
