/*
 * Holds three int ids, for an empty URI, a failed load and loading. They are set in the
 * constructor and can be changed through plain getters and setters with no checks.
 */
package com.nostra13.universalimageloader.utils;

public class ImageID {
    private int EmptyUriId;
    private int failId;
    private int loadingId;

    public ImageID(int emptyUriId, int failId, int loadingId) {
        super();
        EmptyUriId = emptyUriId;
        this.failId = failId;
        this.loadingId = loadingId;
    }

    public int getEmptyUriId() {
        return EmptyUriId;
    }

    public void setEmptyUriId(int emptyUriId) {
        EmptyUriId = emptyUriId;
    }

    public int getFailId() {
        return failId;
    }

    public void setFailId(int failId) {
        this.failId = failId;
    }

    public int getLoadingId() {
        return loadingId;
    }

    public void setLoadingId(int loadingId) {
        this.loadingId = loadingId;
    }

}
