/*
 * Handles the privacy config response. It logs a success or failure event, caches the raw body,
 * notifies the manager, parses the body into a UerPrivacyEntry and stores that entry in
 * FNPolicyManager. It then either shows the privacy tip, at once or after a capped delay counted
 * from the manager's request start time, or tells the manager to continue initialization with the
 * none state. The body is cached and parsed on failure too, so an error body yields an entry that
 * keeps its default values.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.EnvConfig;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

class PrivacyConfigResponseListener implements FNHttpOnResponseListener {
    final PrivacyTipDialogManager manager;
    final Activity activity;

    PrivacyConfigResponseListener(PrivacyTipDialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }


    @Override
    public void onResponse(final FNHttpResponse response) {
        if (response.isSucc()) {
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_SUCC, CustomEventValueUtils.getElementValue("ret", response.data));
        } else {
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_FAIL, CustomEventValueUtils.getElementValue("code", "" + response.code),
                    CustomEventValueUtils.getElementValue("httpCode", "" + response.httpCode),
                    CustomEventValueUtils.getElementValue("ret", response.data));
        }
        //缓存数据
        EnvConfig.setConfig("fn_initcfg_config", response.data);
        // The manager is notified before parsing, with the same raw data that was just cached.
        manager.notifyInitCfgResponse(response.data);


        // parse catches its own exceptions, so an empty or invalid body still returns an entry,
        // with defaults in place.
        UerPrivacyEntry entry = new UerPrivacyEntry().parse(response.data);
        FNPolicyManager.getInstance().setUerPrivacyEntry(entry);

        // The decision is taken before the popShowType check below, so saving the shown cache
        // there cannot change it.
        boolean isNeedShowPrivacy = manager.needShowPermissionDialog(activity, entry);

        //errNoShowHeguiPop true 合规弹窗不应该再弹出，对应popShowType "1" 情况。 需记录
        if (entry.errNoShowHeguiPop()) {
            //记录
            manager.saveHasShowCache(activity, entry, true);
        }


        if (isNeedShowPrivacy) {
            long delay = 0;
            //表示配置了显示延时时长 pop_delay_time
            if (entry.delayShowHeguiTime > 0) {
                // Milliseconds already spent since the request started.
                long pastTime = System.currentTimeMillis() - manager.requestStartTime;
                // Example: with 5000 configured and 1200 spent, 3800 remain; with 30000 configured
                // and 1000 spent, 29000 remain and the cap below cuts that to 20000.
                long delayHesuiPopTime = entry.delayShowHeguiTime - pastTime;
                // If the time spent already exceeds the configured delay, delay stays 0 and the
                // tip is shown immediately.
                if (delayHesuiPopTime > 0) {
                    //最大延迟20秒
                    delay = Math.min(delayHesuiPopTime, 20000);
                }
            }
            LogUtil.i("配置延迟时间：" + entry.delayShowHeguiTime + "，实际延迟时间：" + delay);
            if (delay > 0) {
                // Posted on the manager's main handler; the task later shows the tip using this
                // listener's activity and the same entry.
                manager.mainHandler.postDelayed(new PrivacyTipShowTask(this,entry), delay);
            } else {
                manager.showPrivacyTip(activity, entry);
            }

        } else {
            //不需要弹出合规弹窗，继续初始化运行
            manager.notifyInitContinue(manager.stateNone, entry, "server back no need or net err");
        }

    }
}
