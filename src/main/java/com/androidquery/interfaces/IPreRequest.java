/*
 * Declares hooks around a keyed request: an expiry in milliseconds, a call before it with
 * parameters, and one after with result and status.
 */
package com.androidquery.interfaces;

import com.androidquery.callback.AjaxStatus;

import java.util.Map;

public interface IPreRequest {

    /**
     * ms
     * @return
     */
    long expireTime();

    void requestBefore(String key, Map<String, Object> params, String type);

    void requestAfter(String key, Object result, AjaxStatus status);

}
