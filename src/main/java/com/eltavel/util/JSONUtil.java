/*
 * Thin static wrapper that serialises any object to a JSON string with fastjson.
 */
package com.eltavel.util;

import com.alibaba.fastjson.JSON;

public class JSONUtil {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
