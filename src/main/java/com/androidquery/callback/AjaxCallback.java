// AQuery fork stand-in: the callback an ajax request delivers its answer to.
package com.androidquery.callback;

/**
 * Receives the answer of AQuery.ajax on the main thread. object is null when the request failed
 * or the answer did not parse as the asked type.
 */
public class AjaxCallback<T> {

    public AjaxCallback() {
    }

    /**
     * Does nothing here; subclasses call it through super, so it must stay harmless.
     */
    public void callback(String url, T object, AjaxStatus status) {
    }
}
