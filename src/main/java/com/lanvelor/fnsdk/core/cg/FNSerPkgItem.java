/*
 * Parses a server-sent JSON config for a second-layer package into public fields: type, msg, the
 * raw icm string, and an optional nested cf object read into CfgItem2. The icm string is split on
 * the pipe character into uploadIconArray, which stays null when icm is empty.
 */
package com.lanvelor.fnsdk.core.cg;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.JsonUitls;

import org.json.JSONObject;

/**
 * 功能:辅助类.第二层包的目录配置. 配置服务端下发.
 */

public class FNSerPkgItem {
    /** 不可改变的值.*/
    public static final String CAN_NOT_CHANGE = "1";
    public String type;
    public String msg;

    public String icm;
    public String[] uploadIconArray;

    public CfgItem2 item;

    /**
     * A null object leaves every field untouched and still returns this; an exception stops
     * parsing midway and keeps the fields already set.
     */
    public FNSerPkgItem parse(JSONObject jObject){
        if(jObject != null){
            LogUtil.i("second Pkg cfg:" + jObject.toString());
            try{
                type = JsonUitls.getString(jObject, "type", "");
                msg = JsonUitls.getString(jObject, "msg", "");
                icm = JsonUitls.getString(jObject, "icm", "");
                if(jObject.has("cf")){
                    JSONObject cfgObject = JsonUitls.getJson(jObject, "cf");
                    item = new CfgItem2().parseJson(cfgObject);
                }

                if(!TextUtils.isEmpty(icm)){
                    // Example: "a|b||c" gives ["a","b","","c"]; split drops trailing empty pieces.
                    uploadIconArray = icm.split("\\|");
                }

            } catch (final Throwable tt){
                tt.printStackTrace();
            }

        }
        return this;
    }


    class CfgItem2{
        public String appName = "0";
        public String iconName = "0";
        public String pkgName = "0";
        public String signatureMd5 = "0";

        /**
         * Each field defaults to "0" when its short key (an, ic, pn, sm) is missing; only the
         * signature is trimmed.
         */
        public CfgItem2 parseJson(JSONObject jsonObject){
            if(jsonObject != null){
                try{
                    appName = JsonUitls.getString(jsonObject, "an", "0");
                    iconName = JsonUitls.getString(jsonObject, "ic", "0");
                    pkgName = JsonUitls.getString(jsonObject, "pn", "0");
                    signatureMd5 = JsonUitls.getString(jsonObject, "sm", "0").trim();

                } catch (final Throwable tt){
                    tt.printStackTrace();
                }
            }
            return this;
        }
    }
}
