/*
 * Sends analytics events to a logging SDK that is reached only through reflection. The singleton
 * looks up the SDK's log manager and parameter classes once. Every reflective failure is
 * swallowed, so with the SDK absent each call quietly does nothing. An event is sent as a
 * parameter object holding event, eventname and eventvalue, where eventname is a tag prefix joined
 * to an action suffix. For example, REALNAME_PAY_FORCE with SHOW gives "realname_pay_force_show".
 * Per-name default tags fill in when the caller gives none, and events named "login" are dropped.
 */
package com.lanvelor.fn.common.realname.core.ydlog;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.util.LogUtil;

import java.lang.reflect.Method;

public class YDLogManager {

    /**
     * Event name prefixes, each ending in an underscore so the action value can be appended
     * directly.
     */
    public enum EventTag {
        UK("unkown_"),

        REG_USER("reg_user_"),
        REG_VERIFY_CODE("reg_verify_code_"),
        REG_PHONE("reg_phone_"),
        REG_PHONE_CODE("reg_phone_code_"),
        REG_GUEST("reg_guest_"),
        REG_GUEST2("reg_guest2_"),
        REG_AGREE("reg_agree_"),

        // 登录
        LOGIN_GUEST("login_guest_"),
        LOGIN_GUEST2("login_guest2_"),
        LOGIN_USER("login_user_"),
        LOGIN_PHONE("login_phone_"),
        LOGIN_AUTO("login_auto_"),
        LOGIN_AUTO_SWITCH("login_auto_switch_"),
        LOGIN("login_"),

        // 实名认证
        REALNAME_LOGIN_FORCE("realname_login_force_"),
        REALNAME_LOGIN_UNFORCE("realname_login_unforce_"),
        REALNAME_PAY_FORCE("realname_pay_force_"),
        REALNAME_PAY_UNFORCE("realname_pay_unforce_"),
        REALNAME_ADDICTION_FORCE("realname_addiction_force_"),
        REALNAME_ADDICTION_UNFORCE("realname_addiction_unforce_"),
        REALNAME_ATHOR("realname_other_"),

        // 防沉迷
        ADDICTION_FORCE("addiction_force_"),
        ADDICTION_UNFORCE("addiction_unforce_"),
        CZ_LIMIT("cz_limit_"),
        REALNAME_MODIFY("realname_modify_"),
        ADDICTION_LOGIN_FORCE("addiction_login_force_"),
        ADDICTION_LOGIN_UNFORCE("addiction_login_unforce_"),

        GUEST_GUIDE("guest_guide_"),
        REALNAME_GUEST_FORCE("realname_guest_force_"),
        REALNAME_GUEST_UNFORCE("realname_guest_unforce_"),

        REALNAME_GAME_FORCE("realname_game_force_"),
        REALNAME_GAME_UNFORCE("realname_game_unforce_"),

        REALNAME_ADDICTION_GUEST_FORCE("realname_addiction_guest_force_"),
        REALNAME_ADDICTION_GUEST_UNFORCE("realname_addiction_guest_unforce_"),

        RE_REALNAME_GUIDE("re_realname_guide_"),

        ;
        /**
         * This initializer is always overwritten by the constructor. logEventWithTag tests the
         * string "unkown_", so any tag with that value is treated as unset.
         */
        private String tagValue = "unkown_";

        private EventTag(String value) {
            tagValue = value;
        }

        public String value() {
            return tagValue;
        }
    }

    /**
     * Action suffixes appended to the tag prefix. UK yields names ending in "unkown_", such as
     * "unkown_unkown_".
     */
    public enum EventAction {
        UK("unkown_"),
        SHOW("show"),
        CLICK("click"),
        SUCC("succ"),
        FAIL("fail"),
        START("start"),
        CANCEL("cancel"), // 放弃

        LATER_CLICK("later_click"),
        AUTH_CLICK("auth_click"),
        CANCEL_CLICK("cancel_click"),
        EXIT_CLICK("exit_click"),
        ENTER_CLICK("enter_click"),
        MODIFY_CLICK("modify_click"),
        SAVE_CLICK("save_click"),
        SAVE_FAIL("save_fail"),
        SAVE_SUCC("save_succ"),
        DISMISS_AUTO("dismiss_auto"), // 自动消失
        SAVE_WAIT("save_wait"),
        ;

        private String actionValue = "unkown_";

        private EventAction(String value) {
            actionValue = value;
        }

        public String value() {
            return actionValue;
        }
    }

    /**
     * Created eagerly, so the reflective lookups run when the class is first loaded.
     */
    private static YDLogManager instance = new YDLogManager();
    private Object fnLogManagerInstance;
    private Class<?> fnLogManagerClass;
    private Class<?> fnParamsClass;
    /**
     * Fallback tags for "realname" and "login" events. They start as UK and are changed only by
     * setDefaultTag.
     */
    private EventTag realnameTag = EventTag.UK;
    private EventTag loginTag = EventTag.UK;

    /**
     * On any failure the later fields stay null. Later calls then throw NullPointerException
     * inside their own try blocks, which swallow it.
     */
    private YDLogManager() {
        try {
            fnLogManagerClass = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
            fnParamsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            // getInstance is invoked as a static method, which is why the receiver is null.
            fnLogManagerInstance = fnLogManagerClass.getMethod("getInstance").invoke(null);
        } catch (Throwable e) {
        }
    }

    public static YDLogManager getInstance() {
        return instance;
    }

    /**
     * A new parameter object is built for each event. If reflection fails partway, the method
     * returns null or a partly filled object, and logEventWithTag still passes it on.
     */
    private Object buildEventParams(String event, String eventName, String eventValue) {
        Object params = null;
        try {
            params = fnParamsClass.newInstance();
            Method put = fnParamsClass.getMethod("put", String.class, String.class);
            put.invoke(params, "event", event);
            put.invoke(params, "eventname", eventName);
            put.invoke(params, "eventvalue", eventValue);
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Passing UK makes the per-name default tag apply.
     */
    public void logEvent(String eventName, EventAction action, String value) {
        logEventWithTag(eventName, EventTag.UK, action, value);
    }

    /**
     * Only the exact, case-sensitive names "login" and "realname" are stored. Other names are
     * ignored, and a null name throws NullPointerException.
     */
    public void setDefaultTag(String eventName, EventTag tag) {
        if (eventName.equals("login")) {
            loginTag = tag;
        } else if (eventName.equals("realname")) {
            realnameTag = tag;
        }
    }

    public void logEventWithTag(String eventName, EventTag tag, EventAction action, String value) {
        // If the default tag is still UK, the eventname becomes "unkown_" followed by the action
        // value.
        if (tag == null || tag.value().equals("unkown_")) {
            if (eventName.equals("login")) {
                tag = loginTag;
            } else if (eventName.equals("realname")) {
                tag = realnameTag;
            } else {
                tag = EventTag.UK;
            }
        }

        // This check ignores case and runs after tag resolution, so "LOGIN" is dropped as well,
        // even though it got no login default tag.
        if (eventName.equalsIgnoreCase("login")) {
            LogUtil.info("old login log cancel");
            return;
        }

        // eventName is used both as the "event" parameter and as the first argument of
        // logCustomEvent.
        Object params = buildEventParams(eventName, tag.value() + action.value(), value);
        try {
            // The method is looked up again on every call. A missing SDK causes
            // NullPointerException here, which the catch swallows.
            Method method = fnLogManagerClass.getMethod("logCustomEvent", String.class, fnParamsClass);
            method.invoke(fnLogManagerInstance, eventName, params);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards a key/value pair to the SDK's static EnvConfig.setConfig. The first log line is
     * written even when the key or value is empty, but the call and the second log line are
     * skipped. Failures are swallowed.
     */
    public void setEnvConfig(String key, String value) {
        try {
            LogUtil.info("sy setFNEnvConfig key0:" + key + " value:" + value);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                Class<?> envClass = Class.forName("com.lanvelor.fnsdk.core.EnvConfig");
                Method setConfig = envClass.getMethod("setConfig", String.class, String.class);
                setConfig.invoke(null, key, value);
                LogUtil.info("sy setFNEnvConfig key:" + key + " value:" + value);
            }
        } catch (Exception e) {
        }
    }
}
