/*
 * Handles anti-addiction callbacks: the known codes are logged, and every code except -13 is
 * forwarded to the manager's mChenmiListener when it is set. Code -13 may instead log the player
 * out. The boolean returned comes from the manager's flags: isUseSDKLogout for -13 and
 * isUseSDKTipDialog for everything else. FNRealNameManager therefore controls both behaviours
 * through fields read at callback time.
 */
package com.lanvelor.fnsdk.core.realName;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fn.common.realname.IPlayChenMiListener;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;

import java.util.Map;

/**
 * 防沉迷回调
 */
class ChenMiCallbackHandler implements IPlayChenMiListener {
    final FNRealNameManager manager;
    final Context context;

    ChenMiCallbackHandler(FNRealNameManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public boolean onChenMiCallback(int code, String msg, Map<String, String> map) {
        String logMsg = "";
        if (code == 10) {
            logMsg = "超过可玩时间段";
            LogUtil.i(logMsg);
        } else if (code == 12) {
            logMsg = "未成年超过游戏时间";
            LogUtil.i(logMsg);
        } else if (-13 == code) {
            LogUtil.i("普通账号实名认证失败,退回登录界面...");
            // This branch returns early, so mChenmiListener is never told about -13. Logout goes
            // through the SDK when it supports FUNC_logout, otherwise straight to the user
            // listener's onLogout.
            if (manager.isUseSDKLogout) {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout)) {
                    SsjjFNSDK.getInstance().logout((Activity) context);
                } else {
                    SsjjFNSDK.getInstance().getUserListener().onLogout();
                }
            }
            return manager.isUseSDKLogout;
        } else if (-14 == code) {
            logMsg = "游客账号实名认证失败";
            LogUtil.i(logMsg);
        } else if (13 == code) {
            logMsg = "实名认证成功";
            LogUtil.i(logMsg);
        } else if (14 == code) {
            logMsg = "玩家稍后实名认证，继续游戏...";
            LogUtil.i(logMsg);
        }

        // Unlisted codes also reach this point; for example, code 12 sends callback code 1 with
        // state "12".
        if (manager.mChenmiListener != null) {
            SsjjFNParams params = new SsjjFNParams();
            params.put("state", code + "");
            manager.mChenmiListener.onCallback(1, "", params);
        }
        return manager.isUseSDKTipDialog;
    }
}
