package com.lanvelor.fnsdk.core.util.common.permission.listener;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IPermissionListener {
    /**
     * @param result          全部授权为true
     * @param permissions     已授权的权限
     * @param denyPermissions 被拒绝的权限
     */
    void onResult(boolean result, List<String> permissions, List<String> denyPermissions);
}
