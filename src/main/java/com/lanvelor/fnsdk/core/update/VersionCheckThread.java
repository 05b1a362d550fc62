/*
 * A background thread that asks the update server for the latest version and hands the answer to
 * an UpdateCallback. It reads the installed versionName, builds a query URL from the client id,
 * platform id, package name, version, channels and device id, and fetches the response. On success
 * it copies five JSON fields into a Bundle for onDownloadDoneWithData. A fetch error, a response
 * without "versionName" or a missing field ends in onDownloadDone instead.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

import org.json.JSONObject;

class VersionCheckThread extends Thread {
    final SsjjFNUpdateManagerImpl updateManager;
    final String clientId;
    final SsjjFNUpdateManagerImpl.UpdateCallback callback;

    VersionCheckThread(SsjjFNUpdateManagerImpl updateManager, String clientId, SsjjFNUpdateManagerImpl.UpdateCallback callback) {
        this.updateManager = updateManager;
        this.clientId = clientId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // This stays empty if the package info cannot be read, so app_version is then sent blank.
        String currentVersion = "";
        try {
            PackageInfo packageInfo = updateManager.context.getPackageManager().getPackageInfo(updateManager.context.getPackageName(), 0);
            currentVersion = packageInfo.versionName.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle callbackBundle = new Bundle();
        // fnPlatId is appended straight after clientId, with no separator or parameter name.
        String url = updateManager.updateUrl + "?client_id=" + this.clientId + "" + SsjjFNLogManager.fnPlatId + "&pkg_name=" + updateManager.context.getPackageName() + "&app_version=" + currentVersion + "&channel=" + SsjjFNLogManager.getInstance().getChannel() + "&channelSy=" + SsjjFNLogManager.getInstance().getSyChannel() + "&did=" + SsjjFNLogManager.getInstance().getmDid();

        String responseText;
        try {
            LogUtil.i("update start: " + url);
            responseText = SsjjFNUtility.getStringFromUrl(url);
            LogUtil.i("update end: " + responseText);
        } catch (Exception err) {
            LogUtil.e("update err: " + err.getMessage());
            callback.onDownloadDone();
            return;
        }
        // This plain text test means that a response without "versionName" is never parsed as
        // JSON.
        if (responseText != null && responseText.contains("versionName")) {
            try {
                // getString throws when a key is absent, so all five keys, including sign, must be
                // present or the whole result is dropped.
                JSONObject jsonObject = new JSONObject(responseText);
                callbackBundle.putString("versionName", jsonObject.getString("versionName"));
                callbackBundle.putString("downloadUrl", jsonObject.getString("downloadUrl"));
                callbackBundle.putString("forceUpdate", jsonObject.getString("forceUpdate"));
                callbackBundle.putString("updateDesc", jsonObject.getString("updateDesc"));
                callbackBundle.putString("sign", jsonObject.getString("sign"));
            } catch (Exception ex) {
                LogUtil.i("update err: " + ex.getMessage());
                callback.onDownloadDone();
                return;
            }
            callback.onDownloadDoneWithData(callbackBundle);
        } else {
            callback.onDownloadDone();
        }
    }
}
