// Stand-in for the com.mylhyl.acp library (permission result listener), written for this project.
package com.mylhyl.acp;

import java.util.List;

/**
 * 权限申请的结果
 */
public interface AcpListener {
    /**
     * 所有权限都已授予
     */
    void onGranted();

    /**
     * 未授予的权限
     */
    void onDenied(List<String> permissions);
}
