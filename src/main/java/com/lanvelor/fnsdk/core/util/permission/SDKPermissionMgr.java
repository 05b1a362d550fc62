package com.lanvelor.fnsdk.core.util.permission;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;

/**
 * Opens the agreement pages linked from the permission tip dialog on the game activity, full
 * screen: the address from the compliance config, else the local one. The account description
 * and user info are only logged.
 */
class SDKPermissionMgr {

    static void showUserPrivateSdkWeb(String info, Object userInfo, int sdkType) {
        show(FNPolicyManager.getInstance().getUerPrivacyEntry().userAgreementUrl, EnvConfigRes.userXieyiUrl, info, userInfo, sdkType);
    }

    static void showPrivateSdkWeb(String info, Object userInfo, int sdkType) {
        show(FNPolicyManager.getInstance().getUerPrivacyEntry().privacyUrl, EnvConfigRes.yinSizhengceUrl, info, userInfo, sdkType);
    }

    static void showChildPrivateSdkWeb(String info, Object userInfo, int sdkType) {
        show(FNPolicyManager.getInstance().getUerPrivacyEntry().childrenProtectionUrl, EnvConfigRes.childRulesUrl, info, userInfo, sdkType);
    }

    private static void show(String url, String localUrl, String info, Object userInfo, int sdkType) {
        url = TextUtils.isEmpty(url) ? localUrl : url;
        LogUtil.i(url + " " + info + " user:" + userInfo + " sdkType:" + sdkType);
        FNPolicyManager.getInstance().showWebViewByUrl(SsjjFNSDK.getInstance().getActivity(), url, true);
    }
}
