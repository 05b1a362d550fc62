/*
 * Receives the identifiers gathered by the provider layer, picks a device id and its type, records
 * it through FNDidCacheManager, and then hands the manager's did data to the caller's
 * IDiDDataCallback on the UI thread through SuccessNotifyRunnable. When the manager already holds
 * a record with a valid did, that record keeps its did and only its imei and oaid are refreshed.
 * The context must be an Activity, because it is cast to one for runOnUiThread.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.EnvConfigRes;

import java.util.HashMap;
import java.util.Map;

class DidSaveCallback implements IImeiOaidCallback
{


    /**
     * Package-visible so that SuccessNotifyRunnable can read the manager, its did data and the
     * callback.
     */
    final FNDidCacheManager cacheManager;
    final Context context;
    final IDiDDataCallback callback;


    DidSaveCallback(FNDidCacheManager cacheManager, Context context, IDiDDataCallback calllback) {
        this.cacheManager = cacheManager;
        this.context = context;
        this.callback = calllback;
    }

    @Override
    public void onSucceed(String message, Map<String, String> data) {

        String imei = data.get("imei");

        String oaid = data.get("oaid");
        String androidId = data.get("androidId");
        // An already valid did is kept, and the new ids only update the in-memory record, which is
        // not saved again in this branch.
        if(cacheManager.didData!= null&& FNDidCacheManager.isDidValid(cacheManager.didData.getDid())){

            cacheManager.didData.imei = imei;
            cacheManager.didData.oaid = oaid;
        } else {
            // imei first, then oaid; android id only when enabled and neither is valid
            String didType = FNDIDLogConfig.DidType.IMEI.value();
            String did;
            if (FNDidCacheManager.isDidValid(imei)) {
                didType = FNDIDLogConfig.DidType.IMEI.value();
                did = imei;
            }else if (FNDidCacheManager.isDidValid(oaid)) {
                didType = FNDIDLogConfig.DidType.OAID.value();
                did = oaid;
            } else {
                did = "0000000000000";
            }
            // Example: imei invalid and oaid "abc" valid gives type OAID, and androidId is
            // replaced by "abc".
            if (EnvConfigRes.isAndroidIdAsDid && !FNDidCacheManager.isDidValid(did)) {
                didType = FNDIDLogConfig.DidType.ANDROID_ID.value();
            } else {
                androidId = did;
            }
            FNSaveDidInfo saveDidInfo = new FNSaveDidInfo(System.currentTimeMillis() + "", androidId,
                    imei, oaid, didType);
            // The record is persisted only when its did value is valid, but it becomes the
            // in-memory record either way.
            if (FNDidCacheManager.isDidValid(androidId)) {
                cacheManager.saveData2Cache(context, saveDidInfo);
            }
            //缓存下来
            cacheManager.didData = saveDidInfo.mData;
        }


        ((Activity)context).runOnUiThread(new SuccessNotifyRunnable(this));
    }

    /**
     * A failure is handled as a result without ids, so the caller still gets the did data once.
     */
    @Override
    public void onfaild(String message) {
        onSucceed(message, new HashMap<String, String>());
    }
}
