/*
 * Decides, per user, whether an SMT check allows login, and reports the outcome as a
 * `SmtStateCallback` state. `checkUserSmtApply` tries several short-circuits in turn: an SMT
 * switch in the environment config, an empty uid, and an emulator under certain config-load flags
 * (which shows a warning view). Only an emulator with emulator login disabled reaches the server
 * query. Events are recorded through `EVManager2` and, when log2 is enabled, through
 * `FNLog2Manager`. `SmtManager` is a process-wide singleton, and `init` must supply a context
 * before warnings or queries use it.
 */
package com.lanvelor.fnsdk.core.smt;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.EnvConfig;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNConfig;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.FindEmulator;
import com.lanvelor.fnsdk.core.util.event.EVManager2;

import java.util.HashMap;
import java.util.Map;

public class SmtManager {
    Context context;
    /**
     * Stateless request helper shared by every check this singleton runs.
     */
    SmtDataProvider dataProvider = new SmtDataProvider();

    private SmtManager() {
    }

    public static SmtManager getInstance() {
        return SmtManager.SingletonHolder.INSTANCE.getInstance();
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Set only when a check ran with an empty uid; `needCheckAgain` returns it.
     */
    boolean checkedOnce = false;

    /**
     * 检查用户的 SMT 申请状态，结果通过 stateCall 返回。
     */
    public void checkUserSmtApply(final String uid, final SmtDataProvider.SmtStateCallback stateCall) {
        boolean isSim = FindEmulator.getInstance().isEmulator();
        boolean disabledMnqLogin = SsjjFNConfig.getInstance().isDisableMnqLogin();
        // When the config switch is on, the check ends with ENABLE_STATE, without consulting the
        // emulator flags.
        if (isSmtEnabledInConfig()) {
            logYdEventLog(SsjjFNUtility.dd(""), SsjjFNUtility.dd("") + ":" + EnvConfig.getConfig(SsjjFNUtility.dd("")));
            if (stateCall != null) {
                stateCall.onSmtState(SmtDataProvider.SmtStateCallback.ENABLE_STATE);
            }
            return;
        }

        // A three-character flag string: config loaded, emulator login disabled, running on an
        // emulator. For example, loaded config, login disabled and a real device give "110".
        String stateEVS = (SsjjFNLogManager.getInstance().hasCfgLoad ? "1" : "0")
                + (disabledMnqLogin ? "1" : "0")
                + (isSim ? "1" : "0");
        // Without a uid no query is possible, so the result is ENABLE_STATE and the check is
        // marked for a retry.
        if (TextUtils.isEmpty(uid)) {
            EVManager2.getInstance().add(SsjjFNUtility.dd(""), stateEVS, SsjjFNConfig.getInstance().tag + "", "", true);
            checkedOnce = true;
            if (stateCall != null) {
                stateCall.onSmtState(SmtDataProvider.SmtStateCallback.ENABLE_STATE);
            }
            return;
        }

        // In this branch an emulator is stopped at once with CHANGE_API_STATE and a warning view.
        // A real device simply continues below.
        if (EnvConfigRes.needEncLog && (SsjjFNLogManager.getInstance().loadCfgFlag1 || SsjjFNLogManager.getInstance().loadCfgFlag2)) {
            if (isSim) {
                String cfgflag = (SsjjFNLogManager.getInstance().loadCfgFlag1 ? "1" : "0") + (SsjjFNLogManager.getInstance().loadCfgFlag2 ? "1" : "0");
                EVManager2.getInstance().add(SsjjFNUtility.dd(""), stateEVS, cfgflag, "", true);
                showSmtWarn(SmtDataProvider.SmtStateCallback.CHANGE_API_STATE, uid);
                logYdEventLog(SsjjFNUtility.dd(""), buildEventParams(SsjjFNUtility.dd(""), cfgflag));
                if (stateCall != null) {
                    stateCall.onSmtState(SmtDataProvider.SmtStateCallback.CHANGE_API_STATE);
                }
                return;
            } else {
                disabledMnqLogin = true;
            }
        }

        EVManager2.getInstance().add(SsjjFNUtility.dd(""), stateEVS, SsjjFNConfig.getInstance().tag + "", "", false);
        // Only an emulator with emulator login disabled asks the server. `SmtStateLoginHandler`
        // then receives the result and passes it on to `stateCall`.
        if (isSim && disabledMnqLogin) {
            LogUtil.i(SsjjFNUtility.dd(""));
            EVManager2.getInstance().add(SsjjFNUtility.dd(""), "", "", "", true);
            dataProvider.getUserSmtApplyState(context, uid, new SmtStateLoginHandler(this, uid, stateCall));
        } else {
            EVManager2.getInstance().add(SsjjFNUtility.dd(""), "", "", "", true);
            if (stateCall != null) {
                stateCall.onSmtState(SmtDataProvider.SmtStateCallback.ENABLE_STATE);
            }
        }
    }

    /**
     * Uses the context from `init`. The click handler holds this manager, the uid and the view, so
     * it can act on the same user and dismiss the view.
     */
    void showSmtWarn(int state, String uid) {
        SmtWarnView smtView = new SmtWarnView(context);
        smtView.setSmtState(state);
        smtView.setOnSmtClickListener(new SmtWarnActions(this, uid, smtView));
        smtView.show();
    }

    /**
     * 根据环境配置判断是否已开启 SMT 功能
     */
    private boolean isSmtEnabledInConfig() {
        try {
            String checkItem = EnvConfig.getConfig(SsjjFNUtility.dd(""));
            String applyUrl = EnvConfig.getConfig(SsjjFNUtility.dd(""));
            // Both config values must be non-empty, and the first must parse as true
            // (`Boolean.parseBoolean` ignores case).
            if (!TextUtils.isEmpty(checkItem) && Boolean.parseBoolean(checkItem) && !TextUtils.isEmpty(applyUrl)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean needCheckAgain() {
        return checkedOnce;
    }

    final String buildDefaultEventValue() {
        // Passing null skips the extra key, giving only the fixed device and environment fields.
        return buildEventParams(null, null);
    }

    String buildEventParams(String ekey, String eval) {
        // A `HashMap` gives no defined order, so the fields in the joined string may appear in any
        // order.
        Map paramMap = new HashMap();
        paramMap.put(MnqInfo.dd(""), ChannelEnv.mnqTag);
        paramMap.put(MnqInfo.dd(""), SsjjFNConfig.getInstance().getSerMnqTag());
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam2().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam2().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam2().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam2().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam2().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), MnqInfo.getInstance().getParam2().get(MnqInfo.dd("")));
        paramMap.put(MnqInfo.dd(""), ChannelEnv.rid);
        // The caller's key is added only when non-empty; it replaces any fixed field with the same
        // key.
        if (ekey != null && ekey.length() > 0) {
            paramMap.put(ekey, eval);
        }

        return getEventValue(paramMap);
    }

    public static String getEventValue(Map<String, String> evMap) {
        StringBuilder buff = new StringBuilder();

        try {
            for (Map.Entry<String, String> entry : evMap.entrySet()) {
                String key = entry.getKey();
                // Null or empty values become empty strings, and entries with an empty key are
                // skipped.
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    buff.append(key).append(":");
                    buff.append(value).append("|");
                }
            }

            // Drops the trailing "|", e.g. {a=1, b=null} gives "a:1|b:" (order depending on the
            // map). An empty map makes `substring(0, -1)` throw, which the catch turns into "".
            return buff.toString().substring(0, buff.length() - 1);
        } catch (Exception e) {
            return "";
        }
    }

    public static void logYdEventLog(String evsName, String evsMessage) {
        try {
            SsjjFNParams params = new SsjjFNParams();
            params.put("event", MnqInfo.dd(""));
            params.put("eventname", evsName);
            params.put("eventvalue", evsMessage);
            // The event is sent only when log2 is enabled; any exception is swallowed so logging
            // can never break the login flow.
            if (FNLog2Manager.getInstance().isEnableLog2()) {
                FNLog2Manager.getInstance().logCustomEvent(MnqInfo.dd(""), params);
            }
        } catch (Exception e) {
        }

    }

    public boolean isEnableLogin(int state) {
        // UNKNOW, ENABLE_STATE and any value not listed below allow login; the other defined
        // states refuse it.
        if (state == SmtDataProvider.SmtStateCallback.UNKNOW) {
            return true;
        }

        if (state == SmtDataProvider.SmtStateCallback.NO_STATE) {
            return false;
        } else if (state == SmtDataProvider.SmtStateCallback.UNENABLE_STATE) {
            return false;
        } else if (state == SmtDataProvider.SmtStateCallback.ENABLE_STATE) {
            return true;
        } else if (state == SmtDataProvider.SmtStateCallback.WAIT_STATE) {
            return false;
        } else if (state == SmtDataProvider.SmtStateCallback.CHANGE_API_STATE) {
            return false;
        }

        return true;
    }

    /**
     * The enum constant is created once by the JVM, so every `getInstance` call returns the same
     * manager.
     */
    private static enum SingletonHolder {
        INSTANCE;

        private SmtManager manager;

        private SingletonHolder() {
            this.manager = new SmtManager();
        }

        public SmtManager getInstance() {
            return this.manager;
        }
    }
}
