/*
 * Builds numeric business ids from the current millisecond and a process-wide counter.
 */
package com.eltavel.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 业务编号生成：毫秒时间戳后接三位序号
 */
public class UniqueKeyGenerator {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public static Long generateViewId() {
        // For example, at 1700000000000 ms with the counter at 1001, the id is 1700000000000 *
        // 1000 + 1 = 1700000000000001.
        return System.currentTimeMillis() * 1000 + SEQUENCE.incrementAndGet() % 1000;
    }
}
