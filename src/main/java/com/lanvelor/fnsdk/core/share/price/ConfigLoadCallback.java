/*
 * Connects the price-config request to share-image creation. When the config request succeeds, it
 * removes the role identity fields from the caller's original params and asks SharePriceManager to
 * build the share image, with ImageDownloadCallback delivering the final result. A non-zero code
 * goes to the caller as a failure with code 1.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.List;

class ConfigLoadCallback implements SsjjFNListener {
    final SharePriceManager manager;
            final SsjjFNParams params;
        final Context context;
        final SsjjFNListener listener;

    ConfigLoadCallback(SharePriceManager manager,
    SsjjFNParams params,
    Context context,
    SsjjFNListener listener) {
        this.manager = manager;
        this.params = params;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        if (code != 0) {
            if (listener != null) {
                listener.onCallback(1, "加载配置失败", new SsjjFNParams());
            }

            return;
        }

        SsjjFNParams p = new SsjjFNParams();

        // this.params is the caller's original request. The loop copies every other key, such as
        // action and template values, and drops uid, roleId, roleName, roleLevel, serverId,
        // serverName and callbackInfo.
        List<String> keys = this.params.keys();

        for (String key : keys) {
            if (key.equals("uid")) {
                continue;
            }
            if (key.equals("roleId")) {
                continue;
            }
            if (key.equals("roleName")) {
                continue;
            }
            if (key.equals("roleLevel")) {
                continue;
            }
            if (key.equals("serverId")) {
                continue;
            }
            if (key.equals("serverName")) {
                continue;
            }
            if (key.equals("callbackInfo")) {
                continue;
            }

            p.add(key, this.params.get(key));
        }

        // Here params is the onCallback argument, not the field: it holds the config response
        // values url, iconurl, title, desc and qrcode, which ImageDownloadCallback then extends
        // with savePath.
        manager.createShareImage(context, p, new ImageDownloadCallback(this, params));
    }
}
