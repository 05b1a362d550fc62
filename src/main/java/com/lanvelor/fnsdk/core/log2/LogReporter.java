/*
 * Builds JSON log records for logins, roles, levels, payments and custom events, and fills them
 * with the role, server and username that SsjjFNLogManager holds. Each record is posted as a GET
 * through FNHttp to SsjjFNLang.LOG_YD_URL. The JSON and type are handed to a LogRequestCallback
 * that runs before the request. The reply goes to a LogResponseCallback, which uses the static
 * call* bridges to reach the private helpers here and trigger error logs and error events on
 * failure. The uid stored by sendLoginLog is reused by later event, params, pay, value and role
 * logs.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.NetUtils;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LogReporter {
   static final String logTag = SsjjFNUtility.dd("");
   /**
    * Set only by sendLoginLog and sent as uid by several later logs; JSONObject.put with a null
    * value removes the key, so before any login those records carry no uid.
    */
   private String userId;
   /**
    * Entries stay until putCommonParam overwrites the same key, and every fillCommonParams call
    * copies them all.
    */
   private Map<String, String> commonParams = new HashMap<>();
   /**
    * Emptied by each fillOnceParams, so an entry reaches at most one record.
    */
   private Map<String, String> onceParams = new HashMap<>();
   Context context;

   public LogReporter(Context context) {
      this.context = context;
   }

   /**
    * These static bridges let other classes in the package, such as LogResponseCallback, call this
    * reporter's private helpers.
    */
   static String callSanitizeUrl(LogReporter reporter, String url) {
      return reporter.sanitizeUrl(url);
   }

   static void callReportError(LogReporter reporter, Context context, FNHttpResponse response, String msg) {
      reporter.reportError(context, response, msg);
   }

   static void callReportErrorEvent(LogReporter reporter, Context context, String event, FNHttpResponse response) {
      reporter.reportErrorEvent(context, event, response);
   }

   static void callFillCommonParams(LogReporter reporter, JSONObject json) {
      reporter.fillCommonParams(json);
   }

   static void callFillParams(LogReporter reporter, JSONObject json, Map map) {
      reporter.fillParams(json, map);
   }

   static void callLogResponse(LogReporter reporter, Context context, String event, FNHttpResponse response) {
      reporter.logResponse(context, event, response);
   }

   static void callFillOnceParams(LogReporter reporter, JSONObject json) {
      reporter.fillOnceParams(json);
   }

   /**
    * Copies every common param into json and overwrites keys already there; a failing put is
    * printed and the remaining keys are still copied.
    */
   private void fillCommonParams(JSONObject json) {
      if (json != null) {
         Map<String, String> params = this.commonParams;
         if (params != null) {
            for (String key : params.keySet()) {
               try {
                  json.put(key, this.commonParams.get(key));
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   // Params put here are sent with the next log only.
   private void fillOnceParams(JSONObject json) {
      if (json != null) {
         Map<String, String> params = this.onceParams;
         if (params != null) {
            for (String key : params.keySet()) {
               try {
                  json.put(key, this.onceParams.get(key));
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }

            // Clearing after the copy is what makes each entry go out once; a second call straight
            // afterwards finds the map empty and adds nothing.
            this.onceParams.clear();
         }
      }
   }

   /**
    * Adds only entries whose key and value are both non-empty, so, unlike the common and once
    * params, it never writes null or empty values; an exception stops the loop and leaves later
    * entries out.
    */
   private void fillParams(JSONObject json, Map<String, String> map) {
      try {
         if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
               String key = entry.getKey();
               String value = entry.getValue();
               if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                  json.put(key, value);
               }
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   // Replaces the icval value in the data parameter by its length.
   private String sanitizeUrl(String url) {
      try {
         if (!TextUtils.isEmpty(url)) {
            // Only URLs containing icval are rewritten; any other non-empty URL is returned as it
            // came in.
            if (url.contains("icval")) {
               NetUtils.UrlEntity entity = NetUtils.parse(url);
               if (entity != null && entity.params != null && entity.params.size() > 0 && !TextUtils.isEmpty(entity.baseUrl)) {
                  // Example: a data param decoding to {"icval":"abcdef","x":1} becomes
                  // {"icval":"6","x":1}, and the URL is rebuilt from baseUrl with the new data.
                  String data = URLDecoder.decode(entity.params.getValue("data"));
                  JSONObject json = new JSONObject(data);
                  // getString throws when data has no icval, and every parse failure lands in the
                  // catch, which leaves url unchanged.
                  String icval = json.getString("icval");
                  if (!TextUtils.isEmpty(icval)) {
                     json.put("icval", "" + icval.length());
                     entity.params.remove("data");
                     entity.params.add("data", json.toString());
                     url = SsjjFNUtility.toUrl(entity.baseUrl, entity.params);
                  }
               }
            }
         } else {
            // A null URL is returned as an empty string, never as null.
            url = "";
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      // Logged after the rewrite, so when it succeeds only the length of icval reaches the log.
      LogUtil.i("ReqErrorUrl:" + url);
      return url;
   }

   /**
    * Joins uid, role id, server id and role name from SsjjFNLogManager into one pipe-separated
    * string and writes missing values as empty, e.g. uid:7|roleId:|serverId:3|roleName:hero.
    */
   private String buildRoleInfo() {
      String roleId = SsjjFNLogManager.getInstance().getRoleId();
      String roleIdValue = TextUtils.isEmpty(roleId) ? "" : roleId;
      String roleName = SsjjFNLogManager.getInstance().getRoleName();
      String roleNameValue = TextUtils.isEmpty(roleName) ? "" : roleName;
      String serverId = SsjjFNLogManager.getInstance().getServerId();
      String serverIdValue = TextUtils.isEmpty(serverId) ? "" : serverId;
      String uid = SsjjFNLogManager.getInstance().getUid();
      return "uid:" + (!TextUtils.isEmpty(uid) ? uid : "") + "|roleId:" + roleIdValue + "|serverId:" + serverIdValue + "|roleName:" + roleNameValue;
   }

   public void flushPending() {
   }

   private void logResponse(Context context, String event, FNHttpResponse response) {
   }

   /**
    * Same as postLogWithListener without a caller listener.
    */
   private void postLog(Context context, String type, JSONObject json) {
      this.postLogWithListener(context, type, json, null);
   }

   private void postLogWithListener(Context context, String type, JSONObject json, FNIHttpListener listener) {
      // Nothing is built here: LogRequestCallback gets the JSON and type for the request, and
      // LogResponseCallback gets the listener and type, which it later passes as the event to
      // reportErrorEvent and logResponse.
      FNHttp.create().url(SsjjFNLang.LOG_YD_URL).method("GET").beforeRequestAsync(new LogRequestCallback(this, context, json, type)).afterRequestAsync(new LogResponseCallback(this, listener, context, type)).exec(context);
   }

   /**
    * Sends one error record to url: fullUrl, msg, httpCode and data go to ErrorLogRequestCallback
    * and isYd to ErrorLogResponseCallback, so reportError can send the same failure to two
    * endpoints told apart by isYd.
    */
   final void sendLog(Context context, String url, String fullUrl, String msg, String httpCode, String data, boolean isYd) {
      FNHttp.create().url(url).method("GET").beforeRequestAsync(new ErrorLogRequestCallback(this, fullUrl, msg, httpCode, data, context)).afterRequestAsync(new ErrorLogResponseCallback(this, isYd, context)).exec(context);
   }

   /**
    * response must not be null; a null body is sent as an empty string. The same failure goes
    * first to the YD error endpoint with isYd true and then to the FN error endpoint with isYd
    * false.
    */
   private void reportError(Context context, FNHttpResponse response, String msg) {
      String fullUrl = response.getRequest().getFullUrl(true);
      String httpCode = "" + response.httpCode;
      String data = response.data == null ? "" : response.data;

      this.sendLog(context, SsjjFNLang.LOG_URL_YD_ERROR, fullUrl, msg, httpCode, data, true);
      this.sendLog(context, SsjjFNLang.LOG_URL_FN_ERROR, fullUrl, msg, httpCode, data, false);
   }

   private void reportErrorEvent(Context context, String event, FNHttpResponse response) {
      // The event is compared in turn with fixed strings to pick eventName; when the chosen name
      // is empty, nothing is sent.
      boolean isFirstEvent = "".equals(event);
      String emptyData = "";
      String eventName;
      if (isFirstEvent) {
         eventName = "";
      } else if ("".equals(event)) {
         eventName = "";
      } else if ("".equals(event)) {
         eventName = "";
      } else if ("".equals(event)) {
         eventName = "";
      } else if ("".equals(event)) {
         eventName = "";
      } else {
         eventName = "";
      }

      if (!TextUtils.isEmpty(eventName)) {
         String httpCode = "" + response.httpCode;
         String data = response.data != null ? response.data : emptyData;
         SsjjFNParams params = new SsjjFNParams();
         // Example: a 500 reply with body oops gives httpCode:500|data:oops|uid:7|roleId:…, which
         // is passed through SsjjFNUtility.de before it is sent.
         String eventValue = "httpCode:" + httpCode + "|data:" + data + "|" + this.buildRoleInfo();
         params.put("event", "");
         params.put("eventname", eventName);
         params.put("eventvalue", SsjjFNUtility.de(eventValue));
         // sendEvent leads into reportEventWithListener, so this error event also passes the
         // checkNeedPostEvent gate and is posted like any other custom event.
         this.sendEvent("", params);
      }
   }

   /**
    * Copies every non-empty key of params except event. eventValue, matched in any case, gets the
    * online time added at the start and ChannelEnv.rid at the end. The account and role fields and
    * the event argument are written last, so they override same-named params.
    */
   public void reportEventWithListener(String event, SsjjFNParams params, FNIHttpListener listener) {
      String roleId = SsjjFNLogManager.getInstance().getRoleId();
      if (roleId == null) {
         roleId = "";
      }

      String roleName = SsjjFNLogManager.getInstance().getRoleName();
      if (roleName == null) {
         roleName = "";
      }

      String serverId = SsjjFNLogManager.getInstance().getServerId();
      if (serverId == null) {
         serverId = "";
      }

      String username = SsjjFNLogManager.getInstance().getUsername();
      if (TextUtils.isEmpty(username)) {
         username = "0";
      }

      // type selects the log type handed to postLogWithListener; when params has none, a fixed
      // default is used.
      String type = params.get("");
      if (TextUtils.isEmpty(type)) {
         type = "";
      }

      JSONObject json = new JSONObject();

      try {
         // Both spellings are accepted, and eventName is tried before eventname.
         String eventName = params.get("eventName");
         if (TextUtils.isEmpty(eventName)) {
            eventName = params.get("eventname");
         }

         // When FNCustomEventMgr vetoes the event, nothing is posted and the listener is never
         // called.
         if (!FNCustomEventMgr.getInstance().checkNeedPostEvent(event, eventName)) {
            LogUtil.i("==cur event: " + event + " eventName: " + eventName + " no need post");
            return;
         }

         for (String key : params.keys()) {
            if (TextUtils.isEmpty(key)) {
               continue;
            }

            String value;
            if (key.equalsIgnoreCase("eventValue")) {
               String rawValue = params.get(key);
               String withOnline = CustomEventValueUtils.addElementValueToStart("online", FNCustomEventMgr.getInstance().getOnlineTime(), rawValue);
               value = CustomEventValueUtils.addElementValueToEnd("", ChannelEnv.rid, withOnline);
            } else {
               if ("event".equalsIgnoreCase(key)) {
                  continue;
               }

               // A null value is written as an empty string so the key still appears.
               value = params.get(key) != null ? params.get(key) : "";
            }

            json.put(key, value);
         }

         json.put("uid", this.userId);
         json.put("username", username);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         json.put("server", serverId);
         json.put("roleid", roleId);
         json.put("rolename", roleName);
         json.put("event", event);
         // Posting is the last step inside the try, so a failure while building the JSON drops the
         // record silently and the listener gets no callback.
         this.postLogWithListener(this.context, type, json, listener);
      } catch (Throwable e) {
      }
   }

   /**
    * Adds smval and the fixed fields, then posts; a null json skips the fields but is still handed
    * to postLogWithListener.
    */
   void sendSmvalLog(JSONObject json, FNIHttpListener listener) {
      if (json != null) {
         try {
            json.put("smval", "");
            json.put("", "");
            json.put("", "");
            json.put("", "");
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      this.postLogWithListener(this.context, "", json, listener);
   }

   /**
    * A repeated key replaces the earlier value, which every later record carried until then.
    */
   public void putCommonParam(String key, String value) {
      Map<String, String> params = this.commonParams;
      if (params != null) {
         params.put(key, value);
      }
   }

   /**
    * Kept only until the next fillOnceParams, which clears all once params.
    */
   public void putOnceParam(String key, String value) {
      Map<String, String> params = this.onceParams;
      if (params != null) {
         params.put(key, value);
      }
   }

   /**
    * Unlike sendEvent, it adds no entry to params before reporting.
    */
   public void reportEvent(String event, SsjjFNParams params) {
      this.reportEventWithListener(event, params, null);
   }

   /**
    * Uses the uid argument rather than userId and does not store it; build errors are swallowed.
    */
   public void sendAccountLog(String uid, String username) {
      JSONObject json = new JSONObject();

      try {
         json.put("uid", uid);
         json.put("username", username);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         this.postLog(this.context, "", json);
      } catch (Throwable e) {
      }
   }

   /**
    * Role name, uid and server come from the arguments; role id and username come from
    * SsjjFNLogManager, and an empty username becomes 0.
    */
   public void sendCreateRoleLog(String roleName, String uid, String serverId, FNIHttpListener listener) {
      String roleId = SsjjFNLogManager.getInstance().getRoleId();
      if (roleId == null) {
         roleId = "";
      }

      String username = SsjjFNLogManager.getInstance().getUsername();
      if (TextUtils.isEmpty(username)) {
         username = "0";
      }

      JSONObject json = new JSONObject();

      try {
         json.put("uid", uid);
         json.put("username", username);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         json.put("server", serverId);
         json.put("roleid", roleId);
         json.put("rolename", roleName);
         this.postLogWithListener(this.context, "", json, listener);
      } catch (Throwable e) {
      }
   }

   public void sendCustomEvent(String first, String second, String third) {
   }

   public void sendEmptyLog(String first, String second, String third, String fourth, String fifth, FNIHttpListener listener) {
   }

   public void sendEvent(String event, SsjjFNParams params) {
      this.sendEventWithListener(event, params, null);
   }

   /**
    * Sends a single event_value field with no params, no checkNeedPostEvent gate and no listener.
    */
   public void sendEventValue(String event, String eventValue) {
      JSONObject json = new JSONObject();
      String roleId = SsjjFNLogManager.getInstance().getRoleId();
      String server = "";
      if (roleId == null) {
         roleId = "";
      }

      String roleName = SsjjFNLogManager.getInstance().getRoleName();
      if (roleName == null) {
         roleName = "";
      }

      String serverId = SsjjFNLogManager.getInstance().getServerId();
      if (serverId != null) {
         server = serverId;
      }

      String username = SsjjFNLogManager.getInstance().getUsername();
      String usernameValue = TextUtils.isEmpty(username) ? "0" : username;

      try {
         json.put("uid", this.userId);
         json.put("username", usernameValue);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         json.put("server", server);
         json.put("roleid", roleId);
         json.put("rolename", roleName);
         json.put("event", event);
         json.put("event_value", eventValue);
         this.postLog(this.context, "", json);
      } catch (Throwable e) {
      }
   }

   /**
    * Puts an entry into the caller's params object itself before reporting it.
    */
   public void sendEventWithListener(String event, SsjjFNParams params, FNIHttpListener listener) {
      params.put("", "");
      this.reportEventWithListener(event, params, listener);
   }

   /**
    * Unlike the role logs, this leaves out roleid and rolename; uid and server come from the
    * arguments.
    */
   public void sendLevelLog(String roleLevel, String uid, String value, String serverId, FNIHttpListener listener) {
      try {
         String username = SsjjFNLogManager.getInstance().getUsername();
         String usernameValue = TextUtils.isEmpty(username) ? "0" : username;

         JSONObject json = new JSONObject();
         json.put("uid", uid);
         json.put("username", usernameValue);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         json.put("server", serverId);
         json.put("rolelevel", roleLevel);
         json.put("", value);
         this.postLogWithListener(this.context, "", json, listener);
      } catch (Throwable e) {
      }
   }

   public void sendLoginLog(String uid, FNIHttpListener listener) {
      // Stored before the post, so later logs that read userId carry this uid even if the login
      // post fails.
      this.userId = uid;
      String username = SsjjFNLogManager.getInstance().getUsername();
      if (TextUtils.isEmpty(username)) {
         username = "0";
      }

      JSONObject json = new JSONObject();

      try {
         json.put("uid", uid);
         json.put("username", username);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         this.postLogWithListener(this.context, "", json, listener);
      } catch (Throwable e) {
      }
   }

   /**
    * Copies the non-empty keys of params and then the account and role fields; unlike
    * reportEventWithListener, it has no gate, no eventValue decoration and no event field.
    */
   public void sendParamsLog(SsjjFNParams params) {
      try {
         String roleId = SsjjFNLogManager.getInstance().getRoleId();
         if (roleId == null) {
            roleId = "";
         }

         String roleName = SsjjFNLogManager.getInstance().getRoleName();
         if (roleName == null) {
            roleName = "";
         }

         String serverId = SsjjFNLogManager.getInstance().getServerId();
         if (serverId == null) {
            serverId = "";
         }

         String username = SsjjFNLogManager.getInstance().getUsername();
         if (TextUtils.isEmpty(username)) {
            username = "0";
         }

         String type = params.get("");
         if (TextUtils.isEmpty(type)) {
            type = "";
         }

         JSONObject json = new JSONObject();
         for (String key : params.keys()) {
            if (!TextUtils.isEmpty(key) && !"".equalsIgnoreCase(key)) {
               json.put(key, params.get(key) != null ? params.get(key) : "");
            }
         }

         json.put("uid", this.userId);
         json.put("username", username);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         json.put("server", serverId);
         json.put("roleid", roleId);
         json.put("rolename", roleName);
         this.postLog(this.context, type, json);
      } catch (Throwable e) {
      }
   }

   /**
    * Carries paynum but, unlike the login and role logs, no logintype or utype.
    */
   public void sendPayLog(String payNum) {
      String roleId = SsjjFNLogManager.getInstance().getRoleId();
      String server = "";
      if (roleId == null) {
         roleId = "";
      }

      String roleName = SsjjFNLogManager.getInstance().getRoleName();
      if (roleName == null) {
         roleName = "";
      }

      String serverId = SsjjFNLogManager.getInstance().getServerId();
      if (serverId != null) {
         server = serverId;
      }

      String username = SsjjFNLogManager.getInstance().getUsername();
      if (TextUtils.isEmpty(username)) {
         username = "0";
      }

      JSONObject json = new JSONObject();

      try {
         json.put("uid", this.userId);
         json.put("username", username);
         json.put("server", server);
         json.put("roleid", roleId);
         json.put("rolename", roleName);
         json.put("paynum", payNum);
         this.postLog(this.context, "", json);
      } catch (Throwable e) {
      }
   }

   public void sendPing() {
      // Posts an empty JSON object, so this method sets no fields.
      this.postLog(this.context, "", new JSONObject());
   }

   /**
    * Like sendPayLog it omits logintype and utype; uid and server come from the arguments, while
    * role id, role name and username come from SsjjFNLogManager.
    */
   public void sendRoleLevelLog(String level, String uid, String serverId, FNIHttpListener listener) {
      String roleId = SsjjFNLogManager.getInstance().getRoleId();
      String roleNameValue = "";
      if (roleId == null) {
         roleId = "";
      }

      String roleName = SsjjFNLogManager.getInstance().getRoleName();
      if (roleName != null) {
         roleNameValue = roleName;
      }

      String username = SsjjFNLogManager.getInstance().getUsername();
      if (TextUtils.isEmpty(username)) {
         username = "0";
      }

      JSONObject json = new JSONObject();

      try {
         json.put("uid", uid);
         json.put("username", username);
         json.put("server", serverId);
         json.put("roleid", roleId);
         json.put("rolename", roleNameValue);
         json.put("level", level);
         this.postLogWithListener(this.context, "", json, listener);
      } catch (Throwable e) {
      }
   }

   /**
    * Posts a snapshot of the current role with the stored userId and no listener.
    */
   void sendRoleLog() {
      String roleId = SsjjFNLogManager.getInstance().getRoleId();
      String server = "";
      if (roleId == null) {
         roleId = "";
      }

      String roleName = SsjjFNLogManager.getInstance().getRoleName();
      if (roleName == null) {
         roleName = "";
      }

      String serverId = SsjjFNLogManager.getInstance().getServerId();
      if (serverId != null) {
         server = serverId;
      }

      String username = SsjjFNLogManager.getInstance().getUsername();
      String usernameValue = TextUtils.isEmpty(username) ? "0" : username;

      try {
         JSONObject json = new JSONObject();
         json.put("uid", this.userId);
         json.put("roleid", roleId);
         json.put("rolename", roleName);
         json.put("server", server);
         json.put("username", usernameValue);
         json.put("logintype", ChannelEnv.loginType);
         json.put("utype", "0");
         this.postLog(this.context, "", json);
      } catch (Exception e) {
      }
   }
}
