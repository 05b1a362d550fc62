package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;

/**
 * Opens the agreement pages linked from the permission tip dialog on the game activity. The
 * account description and user info are only logged.
 */
class SDKPermissionMgr {

    static void showUserPrivateSdkWeb(String info, Object userInfo, int sdkType) {
        show(FNPolicyManager.ACTION_SHOW_USER_AGREEMENT, info, userInfo, sdkType);
    }

    static void showPrivateSdkWeb(String info, Object userInfo, int sdkType) {
        show(FNPolicyManager.ACTION_SHOW_PRIVACY_POLICY, info, userInfo, sdkType);
    }

    static void showChildPrivateSdkWeb(String info, Object userInfo, int sdkType) {
        show(FNPolicyManager.ACTION_SHOW_CHILDREN_PROTECTION, info, userInfo, sdkType);
    }

    private static void show(String action, String info, Object userInfo, int sdkType) {
        LogUtil.i(action + " " + info + " user:" + userInfo + " sdkType:" + sdkType);
        FNPolicyManager.getInstance().invoke(SsjjFNSDK.getInstance().getActivity(), action, new SsjjFNParams(), null);
    }
}
