/*
 * Holds shared keys and codes for server JSON replies: the error_code and result field names,
 * three result code strings, and two integer request codes.
 */
package com.zalteno.yudian.utills;

/**
 * 接口返回的标记码
 */

public class FlagCode {

    public static final String ERROR_CODE = "error_code";//结果码
    public static final String RESULT = "result";//接口总结果
    public static final String SUCCESS = "0";
    public static final String NOVERSION = "1";
    public static final String NOT_MORE_MONEY = "2";
    /**
     * 请求码
     */
    public static final int REG_CODE = 17;
    public static final int FORGET_PWD_CODE = 18;
}
