/*
 * Singleton entry point for reporting events. It holds enable/disable flags read from string
 * resources and a LogReporter that each log method forwards to, often with a listener that
 * receives this manager. initStart must run first: it creates the reporter and stores the context
 * that logEnterGame and logCreateRole use for SharedPreferences. logEnterGame may resend a
 * create-role report, depending on a per-role state saved in SharedPreferences.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;

import org.json.JSONObject;

/**
 * 数据上报控制器
 *
 */
public class FNLog2Manager {

    /**
     * All three start false. initStart may set the first two from resources, and the setters can
     * override any of them at any time.
     */
    private boolean log2Enabled;
    private boolean log1Disabled;
    private boolean forceDisableOpenAppLog;
    /**
     * Set by initStart and used only for SharePrefUtils reads and writes.
     */
    Context context;
    private LogReporter reporter;

    private static FNLog2Manager instance = new FNLog2Manager();
    public static FNLog2Manager getInstance() {
        return instance;
    }

    private FNLog2Manager()
    {
        log2Enabled = false;
        log1Disabled = false;
        forceDisableOpenAppLog = false;
    }

    public void initStart(Context ctx)
    {
        context = ctx;
        try{
            // "true" (in any case) or "1" enables the option. If the first resource is missing,
            // the exception skips reading the second one as well, so both flags keep their
            // previous values.
            String log2Enable = ctx.getString(DensityUtil.getId(ctx, "fnlog2_enable", "string"));
            log2Enabled = ("true".equalsIgnoreCase(log2Enable) || "1".equalsIgnoreCase(log2Enable));

            String fnlog1Disable = ctx.getString(DensityUtil.getId(ctx, "fnlog1_disable", "string"));
            log1Disabled = ("true".equalsIgnoreCase(fnlog1Disable) || "1".equalsIgnoreCase(fnlog1Disable));

        }catch(Throwable e)
        {
        }

        LogUtil.i("fnlog2 enable: " + log2Enabled);
        LogUtil.i("fnlog1 disable: " + log1Disabled);

        // Created outside the try, so every log method works after initStart even if the resources
        // are missing; before initStart, reporter is null.
        reporter = new LogReporter(ctx);
    }

    public boolean isDisableLog1() {
        return log1Disabled;
    }

    public void setDisableLog1(boolean disable) {
        log1Disabled = disable;
    }

    public boolean isEnableLog2() {
        return log2Enabled;
    }

    public void setEnableLog2(boolean enable) {
        log2Enabled = enable;
    }

    public boolean isForceDisableOpenAppLog() {
        return forceDisableOpenAppLog;
    }

    public void setForceDisableOpenAppLog(boolean disable) {
        forceDisableOpenAppLog = disable;
    }

    // 数据上报函数

    /**
     * 激活
     */
    public void logAppOpen() {
        reporter.sendPing();
    }

    /**
     * 注册
     * @param channelUid
     */
    public void logRegister(String channelUid, String sdkUid) {
        reporter.sendAccountLog(channelUid, sdkUid);
    }

    /**
     * 选服
     *
     * @param sid
     * @param serverurl
     */
    public void logSelectServer(String sid, String roleId, String roleName, String serverurl) {
        reporter.sendLevelLog(sid, roleId, roleName, serverurl, new SelectServerListener(this));
    }

    /**
     * 进游戏
     * @param roleId 角色id
     * @param roleName 角色名
     * @param serverId 服务器id
     * @param serverName 服务器名
     */
    public void logEnterGame(String roleId, String roleName, String extra, String serverId, String serverName) {

        // 读取该角色的创角上报状态
        int createRoleState = SharePrefUtils.getIntParam(context, "yd_log_sp_name", "yd_log_create_role_state_" + roleId, -99);
        // -99 is the value returned when nothing is stored for this roleId, so a role that was
        // never tracked does not trigger a resend.
        LogUtil.i("check re logCreateRole createRoleState: " + createRoleState);

        // 状态为 -1 或 -2 时补发创角事件与创角请求
        if(createRoleState == -1 || createRoleState == -2) {
            // For states -1 or -2, a FN_LOG_CREATE_ROLE custom event is logged, and logCreateRole
            // then sends the create-role request again.
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOG_CREATE_ROLE,
                    CustomEventValueUtils.getElementValue("roleId", roleId),
                    CustomEventValueUtils.getElementValue("roleName", roleName),
                    CustomEventValueUtils.getElementValue("serverId", serverId),
                    CustomEventValueUtils.getElementValue("serverName", serverName));

            logCreateRole(roleName, SsjjFNLogManager.getInstance().getUid(), serverId);
        }

        // The enter-game report is sent whether or not a create-role resend happened.
        reporter.sendEmptyLog(roleId, roleName, extra, serverId, serverName, new EnterGameListener(this));
    }


	/**
	 * 完成新手引导
	 */
	public void logFinishGuider() {
		reporter.sendRoleLog();
	}
	
	/**
	 * 登录完成
	 * 
	 * @param sdkUid
	 */
	public void logLoginFinish(String sdkUid) {
		reporter.sendLoginLog(sdkUid, new LoginFinishListener(this));
	}
	
	/**
	 * 下单
	 * 
	 * @param chargeId
	 */
	public void logOrderEvent(String chargeId) {
		reporter.sendPayLog(chargeId);
	}

    /**
     * 用户角色上报
     * @param sid
     * @param roleId
     * @param roleName
     */
    public void logRoleLevel(String sid, String roleId, String roleName) {
        reporter.sendRoleLevelLog(sid, roleId, roleName, new RoleLevelListener(this));
    }

    /**
     * 用户在线上报
     * @param sid
     * @param roleId
     * @param roleName
     */
    public void logUserOnline(String sid, String roleId, String roleName) {
        reporter.sendCustomEvent(sid, roleId, roleName);
    }

    /**
     * 创角
     * @param roleName
     * @param sdkUid
     * @param sid
     */
    public void logCreateRole(String roleName, String sdkUid, String sid) {

        // State 0 is stored under the role id held by SsjjFNLogManager before the request is sent,
        // not after a response.
        SharePrefUtils.setIntParam(context, "yd_log_sp_name", "yd_log_create_role_state_"+SsjjFNLogManager.getInstance().getRoleId(), 0);

        reporter.sendCreateRoleLog(roleName, sdkUid, sid, new CreateRoleListener(this));
    }

    /**
     * 自定义事件
     * @param eventName
     * @param params
     */
	public void logCustomEvent(String eventName, SsjjFNParams params) {
        reporter.sendEvent(eventName, params);
    }

    /**
     * 自定义事件
     * @param eventName 事件名称
     * @param params 事件携带的其他参数
     * @param listener 上报响应回调
     */
    public void logCustomEvent(String eventName, SsjjFNParams params, FNIHttpListener listener) {
        // Same as the two-argument overload, except the caller's listener receives the HTTP
        // response.
        reporter.sendEventWithListener(eventName, params, listener);
    }


    /**
     * 自定义事件
     * @param eventName
     * @param params
     */
    public void logCustomEventAdv(String eventName, SsjjFNParams params) {
        // Goes through reporter.reportEvent, a different reporter path from logCustomEvent's
        // sendEvent.
        reporter.reportEvent(eventName, params);
    }


    /**
     * 扩展数据
     * @param name
     * @param value
     */
    public void putExtData(String name, String value) {
        reporter.putCommonParam(name, value);
    }

    /**
     * 埋点请求
     * @param eventName
     */
    public void logGameEvent(String eventName, String callback) {
    	reporter.sendEventValue(eventName, callback);
    }

	/**
	 * 登录前事件
	 */
	public void logBeforeLogin() {
		reporter.flushPending();
	}
	
	/**
	 * @param params
	 */
	public void logFkEvent(SsjjFNParams params) {
		reporter.sendParamsLog(params);
	}


    /**
     * 一次性扩展数据
     * @param key
     * @param values
     */
    public void putExtDataOnce(String key, String values) {
        reporter.putOnceParam(key, values);
    }
    

    /**
     * 包监控
     * @param params
     * @param listener
     */
    public void logPkgMonitor(JSONObject params, FNIHttpListener listener) {
        reporter.sendSmvalLog(params, listener);
    }
    
}
