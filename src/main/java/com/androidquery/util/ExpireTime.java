/*
 * Holds durations in milliseconds for use as expiry times.
 */
package com.androidquery.util;

/**
 * 过期时间
 */
public class ExpireTime {

    public static final long A_MINUTE = 1 * 60 * 1000;

    public static final long A_HALF_HOUR = 30 * 60 * 1000;

    public static final long A_HOUR = 60 * 60 * 1000;

    public static final long A_DAY = 24 * 60 * 60 * 1000;

    public static final long A_WEEK = 7 * 24 * 60 * 60 * 1000;

    /**
     * The 30L makes this long arithmetic: 30 days is 2,592,000,000 ms, above the int limit of
     * 2,147,483,647.
     */
    public static final long A_MOUTH = 30L * 24 * 60 * 60 * 1000;

    public static final long A_HALF_MOUTH = 15 * 24 * 60 * 60 * 1000;
}
