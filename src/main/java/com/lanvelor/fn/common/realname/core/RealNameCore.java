/*
 * Holds one shared real-name state and sends each server call through the app's
 * IRealNameDataProvider. Each public query builds its parameters and goes through request, which
 * calls onStart and then getData with a ProviderCallback. The provider's answer comes back into
 * parse, where the callback's kind selects how the text is read and which state is updated. The
 * parsed LoginResult is kept as config and answers the checks below. init clears config and the
 * flags, and setDataProvider must come before any call for requests to reach a server.
 */
package com.lanvelor.fn.common.realname.core;

import android.content.Context;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.auth.AuthResult;
import com.lanvelor.fn.common.realname.core.data.ChargeCheckResult;
import com.lanvelor.fn.common.realname.core.model.RealNameStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名数据中心：通过接入方的 IRealNameDataProvider 请求服务器，保存实名配置和当前实名结果。
 */
public class RealNameCore {

    private static final RealNameCore instance = new RealNameCore();

    private IRealNameDataProvider dataProvider;
    private Context context;
    private LoginResult config = new LoginResult();
    /**
     * Set once a login_init answer is parsed; lets checkPay keep an existing config instead of
     * replacing it.
     */
    private boolean configLoaded;
    private boolean showAbout;
    private boolean reviewing;

    private RealNameCore() {
    }

    public static RealNameCore getInstance() {
        return instance;
    }

    public void setDataProvider(IRealNameDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void init(Context context, int type, String channel) {
        // The context is kept for saving query results in parse; the new LoginResult means checks
        // read defaults until login_init answers.
        this.context = context;
        config = new LoginResult();
        configLoaded = false;
        showAbout = false;
        reviewing = false;
        // Sent with no callback; any successful answer turns showAbout on, whatever its body says.
        request("rn_is_show_kefu", new HashMap<String, String>(), new ProviderCallback("rn_is_show_kefu", null));
    }

    public LoginResult getConfig() {
        return config;
    }

    public RealNameStatus getStatus() {
        return config.checkResult;
    }

    public void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
    }

    /** 拉取实名配置 */
    public void checkLogin(Context context, RealNameCheckCallback<LoginResult> callback) {
        request("login_init", new HashMap<String, String>(), new ProviderCallback("login_init", callback));
    }

    /** 返回充值的实名类型，还没有实名配置时先拉取 */
    public void checkPay(Context context, RealNameCheckCallback<Integer> callback) {
        // Asks for login_init every time, but the kind pay_mode makes parse replace config only
        // when none was loaded, and return just payMode.
        request("login_init", new HashMap<String, String>(), new ProviderCallback("pay_mode", callback));
    }

    /** 查询玩家当前实名状态 */
    public void queryRealName(Context context, RealNameCheckCallback<RealNameStatus> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The visitor flag comes from RealNameManager for the given context and is sent as "1" or
        // "0".
        params.put("is_visitor", RealNameManager.getIsVisitor(context) ? "1" : "0");
        request("authentication_examine", params, new ProviderCallback("authentication_examine", callback));
    }

    /** 提交姓名和身份证号 */
    public void submitRealName(Context context, String name, String idCard, RealNameCheckCallback<AuthResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("realname", name);
        params.put("idcard", idCard);
        params.put("is_visitor", RealNameManager.getIsVisitor(context) ? "1" : "0");
        request("authentication", params, new ProviderCallback("authentication", callback));
    }

    /** 检查本次充值金额是否超出未成年人额度 */
    public void checkPayMoney(Context context, int money, RealNameCheckCallback<ChargeCheckResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", money + "");
        request("check_charge", params, new ProviderCallback("check_charge", callback));
    }

    private void request(String action, Map<String, String> params, ProviderCallback callback) {
        if (callback.callback != null) {
            // onStart runs before the provider check, so a missing provider still gives onStart
            // and then onFail("no data provider").
            callback.callback.onStart();
        }
        if (dataProvider == null) {
            callback.onFail(-1, "no data provider");
            return;
        }
        dataProvider.getData(action, params, callback);
    }

    /** 按请求类型解析服务器返回，无法解析时返回 null */
    Object parse(String kind, String data) throws JSONException {
        if ("login_init".equals(kind)) {
            configLoaded = true;
            // Returns config itself, so the callback's result is the live shared object.
            return config.parseJson(data);
        } else if ("pay_mode".equals(kind)) {
            if (!configLoaded) {
                configLoaded = true;
                config.parseJson(data);
            }
            return config.payMode;
        } else if ("authentication_examine".equals(kind)) {
            RealNameStatus status = config.parseRealNameInfo(data);
            // The raw answer is stored and the cache refreshed only after a good parse and once
            // init has given a context.
            if (status != null && context != null) {
                RealNameManager.saveRealNameInfo(context, data);
                RealNameManager.getInstance().refreshCache(context, status);
            }
            return status;
        } else if ("authentication".equals(kind)) {
            JSONObject obj = new JSONObject(data);
            AuthResult result = new AuthResult();
            // Never null for valid JSON: the top-level code and msg go straight into the result,
            // even when they report a failure.
            result.status = obj.optInt("code");
            result.message = obj.optString("msg");
            return result;
        } else if ("check_charge".equals(kind)) {
            JSONObject obj = new JSONObject(data);
            JSONObject info = obj.optJSONObject("data");
            if (obj.optInt("code") != 1 || info == null) {
                return null;
            }
            ChargeCheckResult result = new ChargeCheckResult();
            // A missing status reads as 1, while the other fields default to 0.
            result.status = info.optInt("status", 1);
            result.limitType = info.optInt("limit_type");
            result.chargeMoney = info.optInt("charge_money");
            return result;
        } else if ("rn_is_show_kefu".equals(kind)) {
            showAbout = true;
            return Boolean.TRUE;
        }
        // Unknown kinds give null, which ProviderCallback turns into onFail.
        return null;
    }

    /** 配置下发的提示语，没有时为空串 */
    public String getTips(int index) {
        // An index out of range, such as 3 with two tips, gives "" instead of throwing.
        if (config.tipsList == null || index < 0 || index >= config.tipsList.size()) {
            return "";
        }
        return config.tipsList.get(index);
    }

    public boolean isShowAbout() {
        return showAbout;
    }

    /** 打开客服/实名说明页面 */
    public void showAbout() {
        if (dataProvider != null) {
            // Passes no callback, so no result comes back from this call.
            dataProvider.getData("rn_show_kefu", new HashMap<String, String>(), null);
        }
    }

    public boolean isRealNameOpen() {
        // Both 1 (later allowed) and 2 (forced) count as open.
        return config.loginMode != 0;
    }

    public boolean isChenMiOpen() {
        return config.antiAddiction == 1;
    }

    public boolean isAntiAddictionClosed() {
        return !isChenMiOpen();
    }

    public boolean isVisitorOpen() {
        return config.visitor == 1;
    }

    /** 实名和防沉迷同时开启 */
    public boolean isMixedMode() {
        return isRealNameOpen() && isChenMiOpen();
    }

    /** 已提交实名信息、正在审核（预实名） */
    public boolean isTempAuth() {
        // Only setReviewing changes this flag, and init resets it to false.
        return reviewing;
    }

    public boolean isMinor() {
        // Age 0, which optInt gives when age is missing, does not count as a minor; only ages 1 to
        // 17 do.
        return getStatus().age > 0 && getStatus().age < 18;
    }

    /** 已实名且不受防沉迷限制 */
    public boolean isQuickAuthPassed() {
        // Needs status 5 and addiction 0 from the last successful query.
        return getStatus().status == 5 && getStatus().addiction == 0;
    }

    public boolean isPayRealNameEnabled() {
        return config.payMode != 0;
    }

    public boolean isPayLimitEnabled() {
        return config.payLimitMode != 0;
    }

    public boolean isPayUnrestricted() {
        // True only when pay_mode and pay_limit both came as 0 or were missing.
        return !isPayRealNameEnabled() && !isPayLimitEnabled();
    }
}
