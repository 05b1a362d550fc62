/*
 * Sends a share request by GET off the main thread and turns the JSON reply into a listener
 * callback on the main thread. Server code 1 maps to callback code 0; anything else, including no
 * reply, a missing code or unparseable JSON, gives code 1. The callback params echo the request
 * context (source URL, callback info, role and server identity). They also hold the raw "data"
 * string and, when "data" is a JSON object, each of its keys.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.util.Iterator;

import org.json.JSONObject;

class ShareRequestTask extends AsyncTask<String, Void, String>
{
    final ShareManager shareManager;

    private Context context;
    private SsjjFNParameters params;
    private String url;
    private SsjjFNListener listener;
    private String fromUrl;
    private String callbackInfo;
    private String uid;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    ShareRequestTask(ShareManager shareManager, Context context, String url,
                     SsjjFNParameters params, SsjjFNListener listener, String fromUrl, String callbackInfo,
                     String uid, String roleId, String roleName, String serverId, String serverName) {
        this.shareManager = shareManager;

        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.fromUrl = fromUrl;
        this.callbackInfo = callbackInfo;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    protected String doInBackground(String... arg0) {
        String responseJson = null;

        try
        {
            // A failed request leaves responseJson null, which onPostExecute reports as code 1
            // with msg "fail".
            responseJson = SsjjFNUtility.openUrl(context, url, "GET", params);
        }
        catch (SsjjFNException e)
        {
            e.printStackTrace();
        }

        return responseJson;
    }

    @Override
    protected void onPostExecute(String responseJson)
    {
        // These defaults stand when the reply is missing, empty or not valid JSON.
        String data = "";
        String msg = "fail";
        int retCode = 1;

        if(responseJson != null && responseJson.trim().length() > 0)
        {
            try
            {
                JSONObject jsObj = new JSONObject(responseJson);
                // The message is read before the code so that a failure code is appended after the
                // server's text.
                if(jsObj.has("msg"))
                    msg = jsObj.getString("msg");

                if(jsObj.has("code")) {

                    if(jsObj.getInt("code") == 1) {
                        retCode = 0;
                    }
                    else {
                        // For example, msg "limit" with code 3 becomes "limit (3)"; msg stays
                        // "fail" if the server sent none.
                        msg += " (" + jsObj.getInt("code") + ")";
                    }

                }

                // Read as a string, so nested JSON arrives in its serialized text form.
                if(jsObj.has("data"))
                    data = jsObj.getString("data");

                // An empty JSON array is turned into an empty string, so it goes into the params
                // as empty and is not parsed as an object below.
                if(data != null && data.equals("[]"))
                    data = "";
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        if(listener != null)
        {
            SsjjFNParams ssjjFNParams = new SsjjFNParams();
            ssjjFNParams.add("fromUrl", fromUrl);
            ssjjFNParams.add("callbackInfo", callbackInfo);
            ssjjFNParams.add("uid", uid);
            ssjjFNParams.add("roleId", roleId);
            ssjjFNParams.add("roleName", roleName);
            ssjjFNParams.add("serverId", serverId);
            ssjjFNParams.add("serverName", serverName);
            ssjjFNParams.add("rawData", data);



            // Each key of the data object is added with its value as a string, after the fixed
            // entries.
            if(data != null && data.length() > 0) {

                // If data is not a JSON object, the exception is swallowed and only rawData
                // carries it.
                try {
                    JSONObject subJsObj = new JSONObject(data);
                    Iterator<String> it = subJsObj.keys();

                    if(it != null) {
                        while (it.hasNext()) {
                            String key = it.next();
                            ssjjFNParams.add(key, subJsObj.getString(key));
                        }
                    }

                }
                catch(Throwable e1) {

                }

            }


            // The callback gets the code, message and params together, on the main thread.
            listener.onCallback(retCode, msg, ssjjFNParams);
        }
    }

}
