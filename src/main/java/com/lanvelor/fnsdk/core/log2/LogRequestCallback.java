/*
 * Builds the body of a log request when it is sent. It copies channel fields from ChannelEnv into
 * a map, lets the reporter add its common, map and once params to the log JSON, adds the encoded
 * ids, and sets type and the JSON text as params. The JSON is changed in place, so the caller's
 * object gains these keys.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Puts the log, with the common, channel and once params, into "data". The device ids go
 * encoded in its "icval", which error logs mask.
 */
class LogRequestCallback implements FNHttpBeforeRequestListener {
   final LogReporter reporter;
   final Context context;
   final JSONObject json;
   final String type;

   LogRequestCallback(LogReporter reporter, Context context, JSONObject json, String type) {
      this.reporter = reporter;
      this.context = context;
      this.json = json;
      this.type = type;
   }

   @Override
   public void beforeRequest(FNHttpRequest request) {
      try {
         // Values are read from ChannelEnv at send time, so a later change there shows up in the
         // next request built.
         Map<String, String> env = new HashMap<>();
         env.put("aid", ChannelEnv.aid);
         env.put("cid", ChannelEnv.cid);
         env.put("oid", ChannelEnv.oid);
         env.put("ssrc", ChannelEnv.ssrc);
         env.put("skwid", ChannelEnv.skwid);
         env.put("projectId", ChannelEnv.projectId);
         env.put("fnpid", ChannelEnv.fnpid);
         env.put("fngid", ChannelEnv.fngid);
         env.put("fngtag", ChannelEnv.fngtag);
         env.put("fnchannel", ChannelEnv.fnchannel);
         env.put("pkg", ChannelEnv.pkg);
         env.put("appVer", ChannelEnv.appVer);
         env.put("sdkVer", ChannelEnv.sdkVer);
         env.put("osVer", ChannelEnv.osVer);
         env.put("deviceName", ChannelEnv.deviceName);
         env.put("mnqTag", ChannelEnv.mnqTag);
         env.put("rid", ChannelEnv.rid);

         // The four ids stay out of the map and travel only inside icval, as this JSON text passed
         // through SsjjFNUtility.de.
         JSONObject ids = new JSONObject();
         ids.put("did", ChannelEnv.deviceId);
         ids.put("imei", ChannelEnv.imei);
         ids.put("oaid", ChannelEnv.oaid);
         ids.put("androidId", ChannelEnv.androidId);

         // The three fill calls run before icval is put, so an icval key set by any of them is
         // overwritten.
         LogReporter.callFillCommonParams(reporter, json);
         LogReporter.callFillParams(reporter, json, env);
         LogReporter.callFillOnceParams(reporter, json);
         json.put("icval", SsjjFNUtility.de(ids.toString()));
         // A throw anywhere above leaves type and data unset on the request, because the catch
         // only prints the stack trace.
         request.addParam("type", type).addParam("data", json.toString());
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }
}
