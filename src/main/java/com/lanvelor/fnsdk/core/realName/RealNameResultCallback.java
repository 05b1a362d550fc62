/*
 * Converts a real-name result map into SsjjFNParams and notifies both of the manager's listeners,
 * realNameListener and callbackStateListener, each only when non-null. State 1 yields an age
 * parameter and callback code 0. Every other state yields loginMode and payMode, plus nested
 * details for state 100, and callback code 1.
 */
package com.lanvelor.fnsdk.core.realName;

import com.lanvelor.fn.common.realname.RealNameCallback;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.Map;

class RealNameResultCallback implements RealNameCallback {
    final FNRealNameManager manager;

    RealNameResultCallback(FNRealNameManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int state, String msg, Map<String, String> map) {
        LogUtil.i("=fn实名制认证回调="+state);

        SsjjFNParams params = new SsjjFNParams();

        // A parse failure is only logged; the listeners are still called with whatever parameters
        // were put before the failure.
        try {
            if (state == 1) {
                params.put("age", map.get("age"));
            } else {
                String loginMode = map.get("login_mode");
                String payMode = map.get("pay_mode");
                params.put("loginMode", loginMode);
                params.put("payMode", payMode);

                // For example, state 100 with map state 101 and mode 2 gives loginMode, payMode,
                // state "101" and mode "2"; mode is read only when the nested state is 101.
                if (state == 100 && map != null) {
                    // "state" and "mode" hold Integer values at runtime
                    int stateCode = (Integer) (Object) map.get("state");
                    params.put("state", stateCode + "");
                    if (stateCode == 101) {
                        int MODE_NORMAL_CHENMI = (Integer) (Object) map.get("mode");
                        params.put("mode", MODE_NORMAL_CHENMI + "");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("解析实名制值信息返回错误"+e.getMessage());
        }

        if (state == 1) {
            if (manager.realNameListener != null) {
                manager.realNameListener.onCallback(0, msg, params);
            }
            if (manager.callbackStateListener != null) {
                manager.callbackStateListener.onCallback(0, msg, params);
            }
        } else {
            if (manager.realNameListener != null) {
                manager.realNameListener.onCallback(1, msg, params);
            }
            if (manager.callbackStateListener != null) {
                manager.callbackStateListener.onCallback(1, msg, params);
            }
        }
    }
}
