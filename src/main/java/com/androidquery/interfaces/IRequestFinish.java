/*
 * Callbacks for when every request has ended and when a network error occurs.
 */
package com.androidquery.interfaces;

public interface IRequestFinish {

    /**
     * 所有的请求都结束的时候调用
     */
    void onAllRequestFinish();

    /**
     * 发生网络错误时调用
     */
    void onNetworkError();
}
