/*
 * Fetches the remote SDK configuration on a background thread and applies it on the main thread.
 * fetchConfig collects app, device and channel values into one map, signs it, optionally encodes
 * it, and sends a GET. onConfigResult decodes the reply using the request data kept from the fetch
 * and applies it. It does first-load work only while hasCfgLoad is false. errorMsg carries the
 * last failure message from the fetch to the result step.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.cg.CGManager;
import com.lanvelor.fnsdk.core.data.AppDataHelper;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.fnd.FNDManager;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.realName.FNRealNameManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.PhoneUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.event.EVManager2;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.HashMap;
import java.util.Map;

class FnCfgLoadTask extends AsyncTask<String, Void, String> {
    final SsjjFNLogManager logManager;
    final long startTime;
    /**
     * Holds the last error seen. A later failure overwrites an earlier one, e.g. a network error
     * replaces a failure from the MnqInfo parameters.
     */
    String errorMsg = null;

    /**
     * Set only when needEncLog holds. onConfigResult passes it to ret so the reply is decoded
     * against the request that produced it.
     */
    private SsjjFNLogManager.ReqData reqData = null;

    FnCfgLoadTask(SsjjFNLogManager logManager, long startTime) {
        this.logManager = logManager;
        this.startTime = startTime;
    }

    protected String fetchConfig(String... strings) {
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_CFG_INIT_REQ_START);
        String data = null;

        try {
            String url = SsjjFNLang.URL_CFG;
            // Test mode sends the request to the fixed demo endpoint instead of URL_CFG.
            if (LogUtil.isIsTestMode()) {
                url = "http://cfg-demo.example/sdk/api/fncfg.php";
            }

            AppDataHelper.getInstance().initAppMd5(logManager.context);

            SsjjFNParameters params = new SsjjFNParameters();
            Map<String, String> kv = new HashMap<String, String>();
            kv.put("client_id", logManager.fnGameId);
            kv.put("icm", CGManager.getInstance().getCurApkIconsMd5Str());
            kv.put("fnpid", logManager.fnPlatId);
            kv.put("did", SsjjFNUtility.encodeUrlWord(logManager.getmDid()));
            kv.put("hwdid", ChannelEnv.hwDeviceId);
            kv.put("rid", ChannelEnv.rid);
            kv.put("nm", SsjjFNUtility.encodeUrlWord(logManager.getNm()));
            kv.put("app_version", SsjjFNUtility.encodeUrlWord(logManager.getAppVersion()));
            kv.put("sdk_version", SsjjFNUtility.encodeUrlWord("3.1.8.70.6"));
            kv.put("channel", logManager.channel);
            kv.put("channelSy", logManager.syChannel);
            kv.put("projectId", ChannelEnv.projectId);
            kv.put("cid", ChannelEnv.cid);
            kv.put("oid", ChannelEnv.oid);
            kv.put("aid", ChannelEnv.aid);
            kv.put("appVersion", logManager.getAppVersion());
            kv.put("sdkVersion", logManager.sdkVersion);
            kv.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            int dp = PhoneUtils.getDefaultDisplay(logManager.context);
            kv.put("sdi", dp + "");
            kv.put("device", ChannelEnv.deviceName);
            kv.put("screen", logManager.getScreen());
            kv.put("mno", logManager.getMno());
            kv.put("_a", "init");
            kv.put("pkgName", logManager.context == null ? "" : logManager.context.getPackageName());
            kv.put("time", (System.currentTimeMillis() / 1000) + "");


            Map<String, String> slv = MnqInfo.getInstance().getParam3();
            // The map returned by getParam3 is emptied before being refilled below and merged into
            // kv.
            slv.clear();

            kv.put("am", FNInfo.getRawApkMd5(logManager.context));
            kv.put("fnbuildid", FNInfo.getFnBuildId(logManager.context));
            kv.put("fnd", ChannelEnv.fnd);
            kv.put("fnd2", FNDManager.getInstance().getFnId2());
            kv.put("fnds", FNDManager.getInstance().getFnDs() + "");

            slv.put("cg", CGManager.getInstance().getPkgChangeInfo(logManager.context));
            slv.put("an", SsjjFNUtility.de(ApkUtil.getAppName(logManager.context)));
            slv.put("brand", Build.BRAND);
            slv.put("smt", ChannelEnv.mnqTag);
            slv.put("sph", this.logManager.getWifiProxy());

            slv.put("rid", ChannelEnv.rid);
            slv.put("dsz", logManager.lastSyncTime + "");
            // The current millis are followed by a 6-character random string and the whole string
            // is reversed, e.g. "123" + "abcdef" becomes "fedcba321".
            slv.put("sjc", new StringBuilder().append(System.currentTimeMillis() + StringUtil.getRandomString(6)).reverse().toString());
            slv.put("skj", SystemClock.elapsedRealtime() + "");
            slv.put("sfxm", SystemClock.uptimeMillis() + "");
            slv.put("sqd", logManager.openCount + "");
            slv.put("szsj", logManager.apkModifiedTime + "");
            slv.put("ffd", FNCustomEventMgr.getInstance().getRandDid(this.logManager.context));

            // putAll replaces existing keys, so rid here overwrites the same value put earlier.
            // Entries from getParam and getParam2 win over any same-named key set before them.
            kv.putAll(slv);

            try {
                kv.putAll(MnqInfo.getInstance().getParam());
                kv.putAll(MnqInfo.getInstance().getParam2());
            } catch (Throwable t) {
                t.printStackTrace();
                errorMsg = t.getMessage();
            }

            // request signature, cut to at most 16 characters
            String qmc = this.logManager.signMap(kv, "CFG_SIGN_KEY_PLACEHOLDER");
            // TextUtils.isEmpty also covers null, so a null or empty result is put as it is, and a
            // 32-character one keeps its first 16. qmc is added after signMap runs, so it is not
            // among the signed values.
            if (!TextUtils.isEmpty(qmc) && qmc.length() > 16) {
                qmc = qmc.substring(0, 16);
            }
            kv.put("qmc", qmc);

            params.add(kv);

            // With encoding on, the plain parameters are swapped for the encoded request and the
            // url is rewritten.
            if (EnvConfigRes.needEncLog) {
                this.reqData = logManager.params(params);
                params = this.reqData.req;
                url = logManager.url(url);
            }

            try {
                // Network type is set to 0 before the call and to -1 on failure. On failure,
                // pending config listeners are notified and then cleared, and data stays null.
                SsjjFNConfig.getInstance().setNetWorkType(0);
                data = SsjjFNUtility.openUrl(logManager.context, url, "GET", params);
            } catch (Exception e) {
                SsjjFNConfig.getInstance().setNetWorkType(-1);
                SsjjFNConfig.getInstance().notifyConfigFailed();
                SsjjFNConfig.getInstance().clearCfgDataListeners();
                e.printStackTrace();
                errorMsg = e.getMessage() + "";
            }
        } catch (Throwable tt) {
            tt.printStackTrace();
            errorMsg = tt.getMessage() + "";
        }
        return data;
    }

    protected void onConfigResult(String result) {
        // A null result is logged with the last error, but processing continues, so ret and
        // applyConfigJson also receive null.
        if (result == null) {
            TLog.log(103, errorMsg);
        }

        if (EnvConfigRes.needEncLog) {
            SsjjFNLogManager.RetData retData = logManager.ret(result, this.reqData);
            result = retData.data;
            logManager.loadCfgFlag1 = retData.flag1;
            logManager.loadCfgFlag2 = retData.flag2;
        }

        LogUtil.i("fncfg result: " + result);

        SsjjFNConfig.getInstance().applyConfigJson(result);
        // Runs only for the first completed load. Later loads still apply the config above.
        if (!logManager.hasCfgLoad) {
            SsjjFNConfig.getInstance().loadConfig(logManager.context);
            FNRealNameManager.getInstance().setRealNameJsonString(result);
            String canLoadCfg = SsjjFNConfig.getInstance().tag + "";
            String err = logManager.isBlank(errorMsg) ? "" : SsjjFNUtility.de(errorMsg);
            String needEncLog_Load = EnvConfigRes.needEncLog ? "1" : "0";
            String loadCfgFlag1_2_s = logManager.loadCfgFlag1 ? "1" : "0";
            String loadCfgFlag2_2_s = logManager.loadCfgFlag2 ? "1" : "0";
            // The third value joins three 0/1 digits for encoding, flag1 and flag2, e.g. encoding
            // on, flag1 false and flag2 true gives "101".
            EVManager2.getInstance().add(SsjjFNUtility.dd("Zm1y"), canLoadCfg, err, needEncLog_Load + loadCfgFlag1_2_s + loadCfgFlag2_2_s, true);

            LogUtil.i("fncfg time: " + (System.currentTimeMillis() - startTime) + "ms\n" + result);
            logManager.hasCfgLoad = true;
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_CFG_INIT_REQ_FINISH, "time:" + (System.currentTimeMillis() - startTime), "msg:" + errorMsg, result);

        }
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchConfig(params);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground, with null when the fetch failed.
        onConfigResult(result);
    }
}
