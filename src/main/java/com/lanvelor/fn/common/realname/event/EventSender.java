/*
 * Singleton that reports real-name lifecycle events. It hands a parameter map to the data provider
 * held by ChenMiManager, under the RealNameConstant.SUMBIE_REAL_DATA_EVENT key. Each event carries
 * its name, the uid from RealNameManager, the current time in whole seconds, and the package name
 * once a context is known. The provider's success or failure is passed on to an optional
 * EventCallback; pause and resume pass none. With no provider, the event is dropped and its
 * callback is never called.
 */
package com.lanvelor.fn.common.realname.event;

import android.content.Context;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.RealNameConstant;
import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名统计事件：通过接入方数据接口的 "submit_data" 上报。
 */
public class EventSender {

    private static final EventSender instance = new EventSender();
    /**
     * Set by init or by the first sendOpenEvent; while it is null, the "pkg" parameter is left
     * out.
     */
    private Context context;

    public static EventSender getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void sendOpenEvent(Context context, EventCallback callback) {
        // Only fills a missing context, so a context given to init wins over this one.
        if (this.context == null) {
            this.context = context;
        }
        send("open", callback);
    }

    public void sendLoginFinishEvent(EventCallback callback) {
        send("login_finish", callback);
    }

    public void sendRealNameFinishEvent(EventCallback callback) {
        send("realname_finish", callback);
    }

    public void sendEnterGameEvent(EventCallback callback) {
        send("enter_game", callback);
    }

    public void sendCreateRoleEvent(EventCallback callback) {
        send("create_role", callback);
    }

    public void onPause() {
        send("pause", null);
    }

    public void onResume() {
        send("resume", null);
    }

    private void send(final String event, final EventCallback callback) {
        IRealNameDataProvider provider = ChenMiManager.getInstance2().getDataProvider();
        // Returns without calling the callback, so a caller waiting on it hears nothing back.
        if (provider == null) {
            LogUtil.info("event", "no data provider, drop event " + event);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", event);
        params.put("uid", RealNameManager.getInstance().getUid());
        // Whole seconds as text: for example, 1234567 ms becomes "1234".
        params.put("time", System.currentTimeMillis() / 1000 + "");
        if (context != null) {
            params.put("pkg", context.getPackageName());
        }
        provider.getData(RealNameConstant.SUMBIE_REAL_DATA_EVENT, params, new IRealResultCallback() {
            @Override
            public void onSuccess(int code, String msg, String action, Object data) {
                // Success is reported whatever code the provider passes to onSuccess.
                if (callback != null) {
                    callback.onResult(true, msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onResult(false, msg);
                }
            }
        });
    }
}
