/*
 * Parses the login configuration and the real-name query answer into public fields that
 * RealNameCore reads. parseJson overwrites the mode flags on each call, updates the nested
 * addiction and award objects in place, and swaps in a new PlayInfo. parseRealNameInfo fills the
 * same checkResult object each time and copies its status into addictionInfo.
 */
package com.lanvelor.fn.common.realname.core;

import com.lanvelor.fn.common.realname.core.model.PlayInfo;
import com.lanvelor.fn.common.realname.core.model.RealNameStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 登录时下发的实名配置（"login_init"），以及当前的实名查询结果 checkResult。
 * loginMode/payMode: 0 不实名, 1 可稍后, 2 强制。
 */
public class LoginResult {

    public static class AddictionInfo {
        /** 当前实名信息的状态，-1 表示还没有实名信息 */
        public int infoState = -1;
        public int payType;
        public int popType;
        public int buttonType;
    }

    public static class AwardInfo {
        public String flag = "0";
        public String tips = "";
    }

    public int loginMode;
    public int payMode;
    public int payLimitMode;
    public int antiAddiction;
    public int visitor;
    public int guestGuide;
    public int guestFlag;
    /** 上报在线时长的间隔，秒 */
    public int interval;
    /** 服务器登录时间，秒 */
    public long loginTime;
    public ArrayList<String> tipsList = new ArrayList<String>();
    public AddictionInfo addictionInfo = new AddictionInfo();
    public AwardInfo awardInfo = new AwardInfo();
    public PlayInfo chenMiConfig = new PlayInfo();
    public RealNameStatus checkResult = new RealNameStatus();

    LoginResult parseJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        // Missing keys read as 0, so a config without login_mode reads as no real-name.
        loginMode = obj.optInt("login_mode");
        payMode = obj.optInt("pay_mode");
        payLimitMode = obj.optInt("pay_limit");
        antiAddiction = obj.optInt("anti_addiction");
        visitor = obj.optInt("visitor");
        guestGuide = obj.optInt("guest_guide");
        guestFlag = obj.optInt("guest_flag");
        interval = obj.optInt("interval");
        loginTime = obj.optLong("time");
        JSONArray tips = obj.optJSONArray("tips");
        // The tips list is replaced only when the answer has a tips array; otherwise the previous
        // list stays.
        if (tips != null) {
            tipsList = new ArrayList<String>();
            for (int i = 0; i < tips.length(); i++) {
                tipsList.add(tips.optString(i));
            }
        }
        JSONObject addiction = obj.optJSONObject("addiction");
        // Without an addiction object the earlier values stay; infoState is never touched here.
        if (addiction != null) {
            addictionInfo.payType = addiction.optInt("pay_type");
            addictionInfo.popType = addiction.optInt("pop_type");
            addictionInfo.buttonType = addiction.optInt("button_type");
        }
        JSONObject award = obj.optJSONObject("award");
        if (award != null) {
            awardInfo.flag = award.optString("flag", "0");
            awardInfo.tips = award.optString("tips");
        }
        // 新建一份，已在计时的防沉迷任务仍使用它启动时的限制
        PlayInfo playInfo = new PlayInfo();
        JSONObject chenmi = obj.optJSONObject("chenmi");
        if (chenmi != null) {
            playInfo.startTime = chenmi.optString("startTime");
            playInfo.endTime = chenmi.optString("endTime");
            // Missing chenmi fields keep the PlayInfo defaults instead of becoming 0.
            playInfo.normalMinutes = chenmi.optLong("playTime", playInfo.normalMinutes);
            playInfo.guestHours = chenmi.optDouble("visitorPlayTime", playInfo.guestHours);
            playInfo.guestDays = chenmi.optLong("visitorGap", playInfo.guestDays);
        }
        chenMiConfig = playInfo;
        // Returns this, so RealNameCore hands out the shared config object itself.
        return this;
    }

    /**
     * 解析实名查询（"authentication_examine"）的返回，写入 checkResult。无法解析或失败时返回 null。
     */
    public RealNameStatus parseRealNameInfo(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("data");
            // Both code 1 and a data object are required; otherwise checkResult is left untouched.
            if (obj.optInt("code") != 1 || data == null) {
                return null;
            }
            checkResult.status = data.optInt("status");
            checkResult.age = data.optInt("age");
            checkResult.addiction = data.optInt("addiction");
            checkResult.loginState = data.optInt("login_state");
            checkResult.message = data.optString("message");
            // After the first good answer, infoState no longer holds -1.
            addictionInfo.infoState = checkResult.status;
            // The same instance comes back each time, so anyone holding it sees later queries.
            return checkResult;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isGuestGuideEnabled() {
        // Only guest_guide equal to 1 enables it; any other value disables it.
        return guestGuide == 1;
    }
}
