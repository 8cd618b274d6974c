/*
 * Decides the JSON kind of a string from its first non-blank character alone; nothing after it is
 * parsed.
 */
package com.zalteno.yudian.utills;

/**
 * 判断字符串是JSON对象、JSON数组还是都不是
 */
public class JSONObjectorJSONArray {

    public enum JSON_TYPE {
        JSON_TYPE_OBJECT,
        JSON_TYPE_ARRAY,
        JSON_TYPE_ERROR
    }

    public static JSON_TYPE getJSONType(String str) {
        // str must not be null; an empty or blank string gives JSON_TYPE_ERROR.
        str = str.trim();
        if (str.startsWith("{")) {
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } else if (str.startsWith("[")) {
            return JSON_TYPE.JSON_TYPE_ARRAY;
        } else {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
    }
}
