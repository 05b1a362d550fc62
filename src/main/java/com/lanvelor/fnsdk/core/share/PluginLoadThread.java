/*
 * Background thread that rebuilds the FNShare API list. It clears the list, then for each name in
 * ShareConstants.supportedPlatforms it instantiates that platform's FNShareImpl and registers it
 * with SsjjFNCfg2 under the plugin id read from its config class. It then adds the system share
 * implementation and calls onShareApisLoaded with the activity.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNCfg2;

class PluginLoadThread extends Thread {
    final FNShare fnShare;
    final Activity activity;

    PluginLoadThread(FNShare fnShare, Activity activity) {
        this.fnShare = fnShare;
        this.activity = activity;
    }

    @Override
    public void run() {

        try {

            fnShare.clearAll();

            // Each "|"-separated name s maps to class com.lanvelor.fnsdk.share.<s>.FNShareImpl.
            String[] shareSurportList = ShareConstants.supportedPlatforms.split("\\|");
            for(String s : shareSurportList){
                try{
                    // A name whose class or config cannot be loaded is skipped silently, so the
                    // remaining platforms still load.
                    FNShareApi fnsapi = (FNShareApi)Class.forName("com.lanvelor.fnsdk.share." + s + ".FNShareImpl").getConstructor().newInstance();
                    String tmpId = (String)RefUtil.getStaticField("com.lanvelor.fnsdk.share." + s + ".FNShareConfig", "fn_pluginId");
                    // The id is read before either registration, so a plugin whose id lookup
                    // throws is added to neither SsjjFNCfg2 nor fnShare.
                    SsjjFNCfg2.getInstance().add(tmpId, fnsapi);
                    fnShare.addApi(fnsapi);
                }catch(Throwable t){
                }
            }

            try{
                FNShareApi shareApi = (FNShareApi) Class.forName("com.lanvelor.fnsdk.core.share.sysShare.FNSysShareImpl").getConstructor().newInstance();
                fnShare.addApi(shareApi);
            }catch(Throwable t){

            }

            fnShare.onShareApisLoaded(activity);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }
}
