/*
 * Returns a random UUID as 32 hex characters with its hyphens removed.
 */
package com.eltavel.util;

import java.util.UUID;

public class UuidUtils {

    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
