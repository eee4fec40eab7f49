/*
 * Hashes a string's UTF-8 bytes with MD5 through Spring's DigestUtils and returns 32 lowercase hex
 * characters. A null string throws NullPointerException at getBytes.
 */
package com.eltavel.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class MD5Utils {

    /**
     * 字符串的 MD5，小写十六进制
     */
    public static String string2MD5(String str) {
        return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8));
    }
}
