/*
 * Exposes sharing as api methods over FNShare and ShareStat. Each share method first initialises
 * FNShare lazily, once per ShareApi instance, and then validates through checkShareParams. That
 * check rejects a null params or a blank shareType, and it fills a blank uid, roleId, roleName or
 * serverId from SsjjFNLogManager in place. shareTo hands off to shareToList whenever a target list
 * is present; otherwise it shares to one named target. Results reach the caller through listener
 * objects built around the game's back.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareStat;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.List;

public class ShareApi extends ApiClass {
    /**
     * Guards initShare so FNShare.init runs at most once per ShareApi instance; nothing here
     * clears it, not even release.
     */
    private boolean shareInitialized = false;

    private void initShare(FNParam params) {
        if (!shareInitialized) {
            // Every caller in this class passes null, so the Activity is whatever
            // FNSDK.getActivity gives for a null param.
            Activity activity = FNSDK.getActivity(params);
            FNShare.getInstance().init(activity);
            shareInitialized = true;
        }
    }

    private boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    // Returns an error message, or null if the params are valid; fills missing user info
    private String checkShareParams(FNParam params) {
        if (params == null) {
            return "参数不能为null";
        }
        if (isBlank(params.get("shareType"))) {
            return "shareType不能为空";
        }
        // These fills change the caller's own params object, so the filled values also reach
        // FNShareItem later through params.toJson.
        if (isBlank(params.get("uid"))) {
            params.put("uid", SsjjFNLogManager.getInstance().getUid());
        }
        if (isBlank(params.get("roleId"))) {
            params.put("roleId", SsjjFNLogManager.getInstance().getRoleId());
        }
        if (isBlank(params.get("roleName"))) {
            params.put("roleName", SsjjFNLogManager.getInstance().getRoleName());
        }
        if (isBlank(params.get("serverId"))) {
            params.put("serverId", SsjjFNLogManager.getInstance().getServerId());
        }
        return null;
    }

    /**
     * Does nothing; sharing is set up lazily by initShare on the first share call instead.
     */
    public void init(FNParam params, FNBack back) {
    }

    public void release(FNParam params, FNBack fnBack) {
        Activity activity = FNSDK.getActivity(params);
        FNShare.getInstance().release(activity);
    }

    public List<String> getShareToSupportList(FNParam params, FNBack fnBack) {
        // The back always gets success with an empty FNParam; the list itself comes back only
        // through the return and may be null.
        initShare(null);
        List<String> list = FNShare.getInstance().getSurportList();
        LogUtil.i("getShareToSupportList -> " + (list == null ? 0 : list.size()));
        if (fnBack != null) {
            fnBack.onBack(FNCode.SUCC, "succ", new FNParam());
        }
        return list;
    }

    public void shareTo(FNParam params, FNBack fnBack) {
        initShare(null);
        String errMsg = checkShareParams(params);
        // checkShareParams returns null on success, and isBlank(null) is true, so only a real
        // error message takes this branch.
        if (!isBlank(errMsg)) {
            if (fnBack != null) {
                FNParam fnParams = new FNParam();
                if (params != null) {
                    // The failure back gets a copy of params made through a JSON round trip, so it
                    // sees the filled user fields but not the caller's own object.
                    fnParams.fromJson(params.toJson());
                }
                fnBack.onBack(FNCode.FAIL, "分享失败 " + errMsg, fnParams);
            }
            return;
        }

        List shareToList = null;
        try {
            // The lookup or cast may throw when the entry is not a List; the throw is ignored and
            // the entry is treated as absent.
            shareToList = (List) params.getObj("shareToList");
        } catch (Throwable t) {
        }
        if (shareToList == null) {
            try {
                shareToList = (List) params.getObj("list");
            } catch (Throwable t) {
            }
        }
        // A list under shareToList or list sends the whole call to shareToList, which initialises
        // and validates params again.
        if (shareToList != null) {
            this.shareToList(params, fnBack);
            return;
        }

        ShareEventListener back = new ShareEventListener(this, fnBack);
        // Single-target path: shareTo is read as a string, and the whole params, as JSON, becomes
        // the share item.
        String shareTo = params.get("shareTo");
        Activity activity = FNSDK.getActivity(params);
        FNShareItem shareItem = new FNShareItem();
        shareItem.fromJson(params.toJson());
        FNShare.getInstance().share(activity, shareTo, shareItem, back);
    }

    public void shareToList(FNParam params, FNBack fnBack) {
        initShare(null);
        String errMsg = checkShareParams(params);
        if (!isBlank(errMsg)) {
            if (fnBack != null) {
                FNParam fnParams = new FNParam();
                if (params != null) {
                    fnParams.fromJson(params.toJson());
                }
                fnBack.onBack(FNCode.FAIL, "分享失败errMsg:" + errMsg, fnParams);
            }
            return;
        }

        ShareResultListener backResult = new ShareResultListener(this, fnBack);
        // The dialog listener is on by default; passing false shares with the result listener
        // alone.
        boolean enableShareDialogCallback = params.get("enableShareDialogCallback", true);
        ShareDialogListener backDialogEvent = enableShareDialogCallback ? new ShareDialogListener(this, fnBack) : null;
        Activity activity = FNSDK.getActivity(params);
        FNShareItem shareItem = new FNShareItem();
        shareItem.fromJson(params.toJson());
        // Targets come from the first of shareToList, shareTo or list that yields a List without
        // throwing; if none does, every target FNShare reports as supported is used.
        List shareTo = null;
        try {
            shareTo = (List) params.getObj("shareToList");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (shareTo == null) {
            try {
                shareTo = (List) params.getObj("shareTo");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (shareTo == null) {
            try {
                shareTo = (List) params.getObj("list");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (shareTo == null) {
            shareTo = FNShare.getInstance().getSurportList();
        }

        if (backDialogEvent != null) {
            FNShare.getInstance().share(activity, shareTo, shareItem, backDialogEvent, backResult);
        } else {
            FNShare.getInstance().share(activity, shareTo, shareItem, backResult);
        }
    }
    
    public void shareStat(FNParam params, FNBack fnBack) {
        initShare(null);
        String errMsg = checkShareParams(params);
        if (!isBlank(errMsg)) {
            if (fnBack != null) {
                FNParam fnParams = new FNParam();
                if (params != null) {
                    fnParams.fromJson(params.toJson());
                }
                fnBack.onBack(FNCode.FAIL, "分享失败 " + errMsg, fnParams);
            }
            return;
        }
        
        Activity activity = FNSDK.getActivity(params);
        FNShareItem shareItem = new FNShareItem();
        shareItem.fromJson(params.toJson());
        // status defaults to 0 when absent and goes to ShareStat together with the item built from
        // params.
        int status = params.get("status", 0);
        ShareStat.getInstance().shareStat(activity, shareItem, status);
        
        if (fnBack != null) {
            // Success is reported once shareStat returns without throwing.
            fnBack.onBack(FNCode.SUCC, "succ", null);
        }
    }
}
