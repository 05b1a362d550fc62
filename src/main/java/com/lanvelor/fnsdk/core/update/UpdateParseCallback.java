/*
 * Parses the update answer delivered by VersionCheckThread and decides how the update flow goes on
 * by posting a what-code to the manager's handler. It posts 14 for a failed or empty check, 10
 * when there is nothing to install, 3 for a normal update and 4 for a forced one. On the way it
 * stores the update description, the new version name, the download URL and the local file paths
 * on the manager.
 */
package com.lanvelor.fnsdk.core.update;

import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.io.File;

class UpdateParseCallback implements SsjjFNUpdateManagerImpl.UpdateCallback {
    final SsjjFNUpdateManagerImpl updateManager;
    final String clientId;
    final String key;

    UpdateParseCallback(SsjjFNUpdateManagerImpl updateManager, String clientId, String key) {
        this.updateManager = updateManager;
        this.clientId = clientId;
        this.key = key;
    }

    @Override // com.lanvelor.fnsdk.core.update.SsjjFNUpdateManagerImpl.UpdateCallback
    public void onDownloadDone() {
        this.updateManager.handler.sendEmptyMessage(14);
    }

    @Override // com.lanvelor.fnsdk.core.update.SsjjFNUpdateManagerImpl.UpdateCallback
    public void onDownloadDoneWithData(Bundle bundle) {
        // onDownloadDone and an empty bundle both lead to 14, which reports a version-check
        // failure.
        if (bundle == null || bundle.size() <= 0) {
            this.updateManager.handler.sendEmptyMessage(14);
            return;
        }
        String versionName = bundle.getString("versionName");
        String downloadUrl = bundle.getString("downloadUrl");
        String forceUpdate = bundle.getString("forceUpdate");
        String updateDesc = bundle.getString("updateDesc");
        // Each field is trimmed, and null becomes "", so the checks below compare plain text.
        if (versionName == null) {
            versionName = "";
        } else {
            versionName = versionName.trim();
        }
        if (downloadUrl == null) {
            downloadUrl = "";
        } else {
            downloadUrl = downloadUrl.trim();
        }
        if (forceUpdate == null) {
            forceUpdate = "";
        } else {
            forceUpdate = forceUpdate.trim();
        }
        if (updateDesc == null) {
            updateDesc = "";
        } else {
            updateDesc = updateDesc.trim();
        }
        Log.i("", "fnsdk: Update Msg\uff1a\nver: " + versionName + "\nurl: " + downloadUrl + "\ndesc: " + updateDesc + "\nforce: " + forceUpdate);
        // A description of "null" in any letter case counts as absent, and the manager's existing
        // messages are kept.
        if (updateDesc != null && updateDesc.length() > 0 && !"null".equalsIgnoreCase(updateDesc)) {
            this.updateManager.newUpdateMsg = updateDesc;
            this.updateManager.forceUpdateMsg = updateDesc;
        }
        // A placeholder version such as "0.0.0", "0" or "null", or a blank or "null" URL, means
        // the server offers no update.
        if (versionName == null || "0.0.0.0".equals(versionName) || "0.0.0".equals(versionName) || "0.0".equals(versionName) || "0".equals(versionName) || "".equals(versionName) || "null".equalsIgnoreCase(versionName) || downloadUrl == null || downloadUrl.trim().length() == 0 || "null".equalsIgnoreCase(downloadUrl)) {
            this.updateManager.handler.sendEmptyMessage(10);
            return;
        }
        String fileName = SsjjFNUtility.md5(this.clientId + "_" + downloadUrl);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        File saveDir = this.updateManager.context.getExternalFilesDir(null);
        String sdcardPath = (saveDir != null ? saveDir : this.updateManager.context.getFilesDir()).getAbsolutePath();
        // Both paths are built from the same expression, so the temporary file and the final APK
        // are the same file.
        SsjjFNUpdateManagerImpl.tempFilePath = sdcardPath + "/" + fileName + SsjjFNUtility.dd("");
        SsjjFNUpdateManagerImpl.apkFilePath = sdcardPath + "/" + fileName + SsjjFNUtility.dd("");
        SsjjFNUpdateManagerImpl.newVersionName = versionName;
        // Only a forceUpdate of exactly "0" is a normal update; any other value, including "", is
        // handled as forced.
        if ("0".equals(forceUpdate)) {
            // An update is offered only when isOlderThan(key, versionName) returns true; otherwise
            // 10 reports that there is no new version.
            if (versionName == null || !this.updateManager.isOlderThan(this.key, versionName)) {
                this.updateManager.handler.sendEmptyMessage(10);
                return;
            }
            this.updateManager.downloadUrl = downloadUrl;
            this.updateManager.handler.sendEmptyMessage(3);
            return;
        }
        if (versionName == null || !this.updateManager.isOlderThan(this.key, versionName)) {
            this.updateManager.handler.sendEmptyMessage(10);
            return;
        }
        this.updateManager.downloadUrl = downloadUrl;
        this.updateManager.handler.sendEmptyMessage(4);
    }
}
