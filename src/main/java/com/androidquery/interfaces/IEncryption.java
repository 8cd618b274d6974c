package com.androidquery.interfaces;

/**
 * 网络请求加密器接口
 */
public interface IEncryption {

    /**
     * 添加加密的网络参数
     *
     * @param url
     * @return
     */
    String encryParams(String url);

    /**
     * 解析加密字符串
     *
     * @param enryStr
     * @return
     */
    String parseEncryStr(String enryStr);

    /**
     * Implementations report here whether encryption applies; nothing in this interface enforces
     * it.
     */
    boolean isEncry();
}
