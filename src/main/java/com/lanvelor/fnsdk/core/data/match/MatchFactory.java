/*
 * Picks the match strategy for an APK: YdSmartUpdMatch when FNApkExDatTool finds extension data in
 * it, otherwise FNSmartUpdMatch.
 */
package com.lanvelor.fnsdk.core.data.match;

import com.lanvelor.fnsdk.core.FNApkExDatTool;
import com.lanvelor.fnsdk.core.LogUtil;

public class MatchFactory {

    public static int MATCH_TYPE;

    public static ISmartUpdMatch createMatch(String path){
        ISmartUpdMatch match;
        FNApkExDatTool.FNApkExDat exDat = FNApkExDatTool.getApkExDat(path);
        if(exDat != null && exDat.hasExtData()){
            match = new YdSmartUpdMatch();
        }else{
            match = new FNSmartUpdMatch();
        }
        // MATCH_TYPE is static, so it holds the type from the most recent createMatch call.
        MATCH_TYPE = match.apkType();
        LogUtil.i("App type: "+MATCH_TYPE);
        return match;
    }
}
