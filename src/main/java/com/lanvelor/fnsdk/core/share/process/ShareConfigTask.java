/*
 * Fetches the share configuration with a GET request off the main thread, then parses it on the
 * main thread into ShareManager's actionDataList. A reply whose "code" is 1 refills the list with
 * every entry parseActionData accepts and gives callback code 0. An empty reply, any other code or
 * a parse error records a -101 statistic through ShareStat and gives callback code 1. The message
 * passed on is the server's "msg", a code-prefixed form of it, or the error text.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareStat;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ShareConfigTask extends AsyncTask<String, Void, String> {

    final ShareManager shareManager;
    private Context context;
    private SsjjFNParameters params;
    private String url;
    final SsjjFNListener listener;


    /**
     * The role identity is used only to fill the failure statistic.
     */
    private String uid;
    private String roleId;
    private String roleName;
    private String serverId;


    ShareConfigTask(ShareManager shareManager, Context context, String url,
                         SsjjFNParameters params, String uid, String roleId, String roleName, String serverId, SsjjFNListener listener) {
        this.shareManager = shareManager;


        this.context = context;
        this.url = url;
        this.params = params;

        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;

        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... arg0) {
        String responseJson = null;



        try
        {
            // A failed request leaves responseJson null, which onPostExecute treats like an empty
            // body.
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
        // Set before the outcome is known, so a failed fetch still marks the configuration as
        // loaded.
        shareManager.configLoaded = true;


        SsjjFNParams ssjjFNParams = new SsjjFNParams();

        if(responseJson == null || responseJson.trim().length() == 0) {

            // The statistic records a text share item with an empty share type, carrying the role
            // identity.
            FNShareItem shareItem = FNShareFactory.createText("");
            shareItem.shareType = "";
            shareItem.uid = uid;
            shareItem.roleId = roleId;
            shareItem.roleName = roleName;
            shareItem.serverId = serverId;
            ShareStat.getInstance().shareStat(context, shareItem, -101, "返回值为空");

            if(listener != null) {
                listener.onCallback(1, "返回值为空", ssjjFNParams);
            }

            return;

        }

        String msg = "获取失败";

        // Internal flag: 1 means parsed successfully, 0 means failure; it is mapped to the reverse
        // callback code at the end.
        int retCode = 0;

        try {

            JSONObject json = new JSONObject(responseJson);
            int code = json.getInt("code");

            if(json.has("msg")) {
                msg = json.getString("msg");
            }

            if(json.getInt("code") == 1) {

                JSONArray array = json.getJSONArray("data");
                // The list is cleared only once the server reports code 1, so a failed fetch keeps
                // earlier entries; if parsing throws midway, the list holds only the entries added
                // so far.
                shareManager.actionDataList.clear();

                for(int i=0; i<array.length(); ++i) {
                    JSONObject sub = array.getJSONObject(i);

                    ActionData dat = shareManager.parseActionData(sub);
                    // Entries that parseActionData rejects with null are skipped and not logged.
                    if(dat == null) {
                        continue;
                    }
                    shareManager.actionDataList.add(dat);


                    //logging
                    String cfgItems = "action = "+ dat.action +", key = ";

                    // Appends each CfgItem key with a trailing slash, e.g. keys a and b give
                    // "action = x, key = a/b/"; a null list leaves only the action.
                    if(dat.list != null) {

                        Iterator iterator = dat.list.iterator();

                        while (iterator.hasNext()) {

                            cfgItems += ((CfgItem) iterator.next()).key + "/";

                        }

                    }

                    LogUtil.i("" + cfgItems);

                }

                retCode = 1;
            }
            else {
                retCode = 0;
                // Prefixes the server code, e.g. code 2 with msg "busy" gives "(2) busy".
                msg = "(" + code + ") " + msg;
            }

        }
        catch(Exception e) {
            // On an exception the message becomes the exception text plus the raw body, and both
            // the statistic and the listener receive it.
            String msgInfo = e.getMessage() + ":\n"+responseJson;
            LogUtil.e("get share img cfg err: "+msgInfo);
            msg = msgInfo;
            retCode = 0;

        }


        // Callback codes are the reverse of retCode: 1 on failure, 0 on success.
        if(retCode == 0) {

            FNShareItem shareItem = FNShareFactory.createText("");
            shareItem.shareType = "";
            shareItem.uid = uid;
            shareItem.roleId = roleId;
            shareItem.roleName = roleName;
            shareItem.serverId = serverId;
            ShareStat.getInstance().shareStat(context, shareItem, -101, "" + msg);

            if(listener != null) {
                listener.onCallback(1, "" + msg, ssjjFNParams);
            }

        }
        else {


            if(listener != null) {
                listener.onCallback(0, "" + msg, ssjjFNParams);
            }

        }



    }


}
