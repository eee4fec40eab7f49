// Stand-in for the maker's library type of the same name, which cannot be had here: called members only.
package com.ebaiyihui.framework.response;

import lombok.Data;

@Data
public class BaseResponse<T> {
    private String code;
    private String msg;
    private T data;

    public static <T> BaseResponse<T> success(T data) {
        BaseResponse<T> response = new BaseResponse<>();
        response.setCode("1");
        response.setMsg("success");
        response.setData(data);
        return response;
    }

    public static <T> BaseResponse<T> error(String msg) {
        BaseResponse<T> response = new BaseResponse<>();
        response.setCode("0");
        response.setMsg(msg);
        return response;
    }
}
