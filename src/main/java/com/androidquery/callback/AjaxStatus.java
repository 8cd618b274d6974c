// AQuery fork stand-in: the outcome of one ajax request.
package com.androidquery.callback;

/**
 * HTTP code of a request; NETWORK_ERROR when no answer came, TRANSFORM_ERROR when the
 * answer did not parse as the asked type.
 */
public class AjaxStatus {

    public static final int NETWORK_ERROR = -101;

    public static final int TRANSFORM_ERROR = -103;

    private int code = NETWORK_ERROR;

    public AjaxStatus code(int code) {
        this.code = code;
        return this;
    }

    public int getCode() {
        return code;
    }
}
