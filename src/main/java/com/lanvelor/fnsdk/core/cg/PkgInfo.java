/*
 * Parses a JSON package description from its cf object: app name, package name, signature MD5 with
 * spaces removed by StringUtil, main name, and an ics array of objects mapping icon path to raw
 * MD5. Each icon entry becomes an IconInfo keyed in iconMap by the save path that
 * IconInfo.getIconSavePath derives, and entries whose save path is empty are skipped. parse never
 * sets versionCode or versionName; they only appear in toString.
 */
package com.lanvelor.fnsdk.core.cg;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.util.FileUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PkgInfo {
    /** 程序名称.*/
    private String appName;
    /** 包名.*/
    private String pkgName;
    /** 签名。.*/
    private String signatureMd5;
    /** 版本号.*/
    private String versionCode;
    /** 版本名称.*/
    private String versionName;

    private String mainName;
    private Map<String, IconInfo> iconMap;

    private String iconFileName;

    /**
     * A null message returns this with every field, iconMap included, left null. Any exception,
     * such as from a missing cf or ics, is printed and stops parsing, keeping what was read so
     * far.
     */
    PkgInfo parse(Context ctx, String msg){
        if(msg != null){

            try {
                // The map is replaced on each parse, so entries from earlier calls are dropped.
                iconMap = new HashMap<>();
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject cfg = jsonObject.optJSONObject("cf");
                appName = cfg.optString("an");
                pkgName = cfg.optString("pn");
                signatureMd5 = StringUtil.replaceSpace(cfg.optString("sm"));
                mainName = cfg.optString("mn");
                JSONArray icsArray = cfg.optJSONArray("ics");
                for (int j = 0;  j < icsArray.length(); j++) {
                    JSONObject jsonObjIcs = icsArray.getJSONObject(j);
                    if (jsonObjIcs != null) {
                        Iterator<String> iterator = jsonObjIcs.keys();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                Object key = iterator.next();
                                String iconPath = "";
                                if (key != null) {
                                    iconPath = ((String) key);
                                }
                                IconInfo iconInfo = new IconInfo();
                                iconInfo.iconPath = iconPath;
                                // Overwritten for each icon, so after parsing it holds the file
                                // name of the last key visited.
                                iconFileName = FileUtils.getFileName(iconInfo.iconPath);
                                String savePath = iconInfo.getIconSavePath(ctx, iconInfo.iconPath);
                                iconInfo.iconName = iconFileName;
                                iconInfo.rawIconMd5=jsonObjIcs.optString(iconPath);
                                if(!TextUtils.isEmpty(savePath)){
                                    // Paths in the same directory map to the same save path, so a
                                    // later one replaces an earlier one: a/x.png and a/y.png both
                                    // become a/ plus the icon name.
                                    iconMap.put(savePath, iconInfo);
                                }
                            }
                        }
                    }
                }
            } catch (final Throwable tt){
                tt.printStackTrace();
            }
        }
        return this;
    }


    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSignatureMd5() {
        return signatureMd5;
    }

    public Map<String, IconInfo> getIconMap() {
        return iconMap;
    }
    public String getIconFileName() {
        return iconFileName;
    }

    @Override
    public String toString() {
        return "FNPkgInfo{" +
                "mSAppName='" + appName + '\'' +
                ", mSPkgName='" + pkgName + '\'' +
                ", mSApkSignatureMd5='" + signatureMd5 + '\'' +
                ", mSVersionCode='" + versionCode + '\'' +
                ", mSVersionName='" + versionName + '\'' +
                ", mSIconMap=" + iconMap +
                '}';
    }


}
