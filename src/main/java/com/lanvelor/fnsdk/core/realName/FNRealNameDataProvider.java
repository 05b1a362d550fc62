/*
 * Answers the real-name module's data requests according to the type string passed to getData.
 * Some types are answered at once from local state. Others become HTTP GET calls whose replies
 * come back through a response listener to the same callback. The signed requests carry uid and a
 * timestamp in seconds, plus an MD5 sign built from the game id, pid, uid, request fields, that
 * timestamp and a fixed string. Just before sending, a hook also adds pid, client_id and the
 * common parameters. The context given at construction runs the requests and, for the support
 * page, is cast to Activity.
 */
package com.lanvelor.fnsdk.core.realName;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class FNRealNameDataProvider implements IRealNameDataProvider<String> {
   private Context context;
   /**
    * Package-private so the pre-request hooks can read it. It is read from FNInfo once, at
    * construction.
    */
   String fnPid;
   private String uid;

   public FNRealNameDataProvider(Context context, String uid) {
      this.context = context;
      this.uid = uid;
      this.fnPid = FNInfo.getRawFNPid();
   }

   /**
    * Sends the real name and ID number for checking. The sign joins game id, realname, idcard,
    * pid, uid, timestamp and a constant starting with the same 2.0 that is sent as api_v, in that
    * order; changing any part or the order changes the hash.
    */
   private void authenticate(String type, Map<String, String> params, IRealResultCallback<String> callback) {
      // Seconds since the epoch as a string. The same value goes into both the sign and the
      // timestamp parameter.
      String timestamp = "" + System.currentTimeMillis() / 1000L;
      String isVisitor = params != null ? params.get("is_visitor") : "0";
      String signSource = FNConfig.fn_gameId + params.get("realname") + params.get("idcard") + this.fnPid + this.uid + timestamp + "2.0YOUR_SIGN_KEY";
      // Uses a 3 s read timeout and a 5 s connect timeout. The hook adds the shared fields before
      // sending, and the reply reaches the callback tagged with type.
      FNHttp.create().url(SsjjFNLang.URL_AUTHENTICATION).method("GET").addParam("uid", this.uid).addParam("realname", params.get("realname")).addParam("idcard", params.get("idcard")).addParam("timestamp", timestamp).addParam("sign", this.md5(signSource)).addParam("is_visitor", isVisitor).addParam("api_v", "2.0").readTimeout(3000).connTimeout(5000).beforeRequestAsync(new AuthenticationBeforeRequest(this)).onResponse(new AuthenticationResponseListener(this, callback, type)).exec(this.context);
   }

   /**
    * Asks the server whether a payment of the given money may go ahead. Unlike the other requests
    * it carries no sign or timestamp; the hook adds age only in only-open-anti mode.
    */
   private void checkCharge(String type, Map<String, String> params, IRealResultCallback<String> callback) {
      FNHttp.create().url(SsjjFNLang.URL_CHECK_CHARGE).method("GET").addParam("uid", this.uid).addParam("money", params.get("money")).beforeRequestAsync(new ChargeCheckBeforeRequest(this)).onResponse(new ChargeCheckResponseListener(this, callback, type)).exec(this.context);
   }

   /**
    * Queries the player's verified age (get_info=age). The sign uses the literal "age" in place of
    * the name and ID fields: gameId + pid + uid + "age" + timestamp + the 2.0 constant.
    */
   private void examineAuthentication(String type, Map<String, String> params, IRealResultCallback<String> callback) {
      String timestamp = "" + System.currentTimeMillis() / 1000L;
      String isVisitor = params != null ? params.get("is_visitor") : "0";
      String signSource = FNConfig.fn_gameId + this.fnPid + this.uid + "age" + timestamp + "2.0YOUR_SIGN_KEY";
      FNHttp.create().url(SsjjFNLang.URL_AUTHENTICATION_EXAMINE).method("GET").addParam("uid", this.uid).addParam("get_info", "age").addParam("timestamp", timestamp).addParam("api_v", "2.0").addParam("sign", this.md5(signSource)).addParam("is_visitor", isVisitor).readTimeout(3000).connTimeout(5000).beforeRequestAsync(new RealNameRequestListener(this)).onResponse(new AuthExamineResponseListener(this, callback, type)).exec(this.context);
   }

   /**
    * Answers without a network call: success code 0 with empty data when a support URL is
    * configured, otherwise failure -1. A null callback gets nothing.
    */
   private void isKefuAvailable(String type, Map<String, String> params, IRealResultCallback<String> callback) {
      if (!TextUtils.isEmpty(EnvConfigRes.smtKefuUrl)) {
         if (callback != null) {
            callback.onSuccess(0, "配置了客服连接", type, "");
         }
      } else if (callback != null) {
         callback.onFail(-1, "没有配置了客服连接");
      }

   }

   /**
    * Returns, with code 1, the realname section of the config stored by
    * FNRealNameManager.setRealNameJsonString. Until that config is stored, it fails with -1.
    */
   private void loginInit(String type, Map<String, String> params, IRealResultCallback<String> callback) {
      if (!TextUtils.isEmpty(FNRealNameManager.getInstance().getRealNameJsonString())) {
         callback.onSuccess(1, "", type, FNRealNameManager.getInstance().getRealNameJsonString());
         LogUtil.i("初始化的时候已经获取了配置信息");
      } else {
         LogUtil.i("没有配置实名制信息");
         callback.onFail(-1, "没有配置实名制信息");
      }

   }

   /**
    * Reports play time. isRecord defaults to "1" when it is missing or empty.
    */
   private void recordOnlineTime(String type, Map<String, String> params, IRealResultCallback<String> callback) {
      String timestamp = System.currentTimeMillis() / 1000L + "";
      String isRecordValue = params.get("isRecord");
      String isRecord = isRecordValue;
      if (TextUtils.isEmpty(isRecordValue)) {
         isRecord = "1";
      }

      String onlineMinsValue = params.get("visitor_online_mins");
      String visitorOnlineMins;
      // visitor_online_mins is sent only with isRecord "2". For example, "2" with "30" sends 30,
      // while "1" with "30" sends an empty value.
      if (isRecord.equals("2") && !TextUtils.isEmpty(onlineMinsValue)) {
         visitorOnlineMins = onlineMinsValue;
      } else {
         visitorOnlineMins = "";
      }

      // This sign has no 2.0 before the final constant: gameId + pid + uid + isRecord + timestamp
      // + constant. visitor_online_mins is not part of it.
      StringBuilder signSource = new StringBuilder();
      signSource.append(FNConfig.fn_gameId);
      signSource.append(this.fnPid);
      signSource.append(this.uid);
      signSource.append(isRecord);
      signSource.append(timestamp);
      signSource.append("YOUR_SIGN_KEY");
      // ticket reads the clock a second time, so at a second boundary it can be one more than
      // timestamp.
      FNHttp.create().url(SsjjFNLang.URL_ONLINE_TIME_RECORD).method("GET").addParam("uid", this.uid).addParam("is_record", isRecord).addParam("visitor_online_mins", visitorOnlineMins).addParam("ticket", System.currentTimeMillis() / 1000L + "").addParam("timestamp", timestamp).addParam("sign", this.md5(signSource.toString())).beforeRequestAsync(new CommonParamsBeforeRequest(this)).onResponse(new OnlineTimeResponseListener(this, callback, type)).exec(this.context);
   }

   /**
    * Opens the configured support URL in a web view. The provider's context must be an Activity
    * for the cast to succeed.
    */
   private void showKefu() {
      FNPolicyManager.getInstance().showWebViewByUrl((Activity)this.context, EnvConfigRes.smtKefuUrl, true);
   }

   /**
    * Common parameter map from the log manager, added to each request by the pre-request hooks.
    */
   final Map<String, String> getCommonParams() {
      return SsjjFNLogManager.getInstance().fillCommonAll();
   }

   /**
    * Dispatches on type, ignoring case. An unknown type does nothing and never calls back, and
    * rn_show_kefu does not call back either.
    */
   @Override
   public void getData(String type, Map<String, String> params, IRealResultCallback<String> callback) {
      if (type.equalsIgnoreCase("login_init")) {
         this.loginInit(type, params, callback);
      } else if (type.equalsIgnoreCase("authentication_examine")) {
         this.examineAuthentication(type, params, callback);
      } else if (type.equalsIgnoreCase("authentication")) {
         this.authenticate(type, params, callback);
      } else if (type.equalsIgnoreCase("check_charge")) {
         this.checkCharge(type, params, callback);
      } else if (type.equalsIgnoreCase("record_online_time")) {
         this.recordOnlineTime(type, params, callback);
      } else if (type.equalsIgnoreCase("rn_show_kefu")) {
         this.showKefu();
      } else if (type.equalsIgnoreCase("rn_is_show_kefu")) {
         this.isKefuAvailable(type, params, callback);
      }

   }

   /**
    * Returns the lower-case hex MD5 of the string's bytes in the platform default charset. Each
    * byte is shifted into 0..255 and padded to two digits: byte -1 becomes 255 ("ff") and 10
    * becomes "0a", giving 32 characters. Returns null if MD5 is unavailable.
    */
   public String md5(String text) {
      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         digest.update(text.getBytes());
         byte[] bytes = digest.digest();
         StringBuffer buffer = new StringBuffer("");

         for(int index = 0; index < bytes.length; ++index) {
            int value = bytes[index];
            if (value < 0) {
               value += 256;
            }

            if (value < 16) {
               buffer.append("0");
            }

            buffer.append(Integer.toHexString(value));
         }

         return buffer.toString();
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         return null;
      }
   }
}
