/*
 * Callback that receives a result map when a background task ends.
 */
package com.zalteno.yudian.utills;

import java.util.HashMap;

public interface PicdoBack {
    void doback(HashMap<String, Object> hashMap);
}
