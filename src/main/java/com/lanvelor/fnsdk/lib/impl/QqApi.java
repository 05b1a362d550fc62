/*
 * Three api methods each take one identifier from params, build a deep-link URI around it and
 * start an Activity for that URI from the game's Activity. Each returns true only once
 * startActivity has returned without throwing, and it reports the same outcome to the optional
 * back. Any Throwable, such as no installed app handling the URI, is caught, printed and reported
 * as a failure, so none of them throws to the dispatcher.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class QqApi extends ApiClass {
    
    public boolean joinQQGroupNative(FNParam params, FNBack back) {
        // Stays false on every failure path and is set only after startActivity returns.
        boolean ret = false;
        try {
            if(params == null) {
                if(back != null) {
                    back.onBack(FNCode.FAIL, "参数不能为null", null);
                }
                return ret;
            }
            
            String key = params.get("key");
            // A blank key, including one of whitespace only, fails before any Intent is built.
            if(key == null || key.trim().length() == 0) {
                if(back != null) {
                    back.onBack(FNCode.FAIL, "param.put(\"key\", \"[值]\") 的值为空", null);
                }
                return ret;
            }
            
            Activity activity = FNSDK.getActivity(params);
            Intent intent = new Intent();
            // The key is concatenated as given onto the end of the URI's already-encoded query
            // value.
            Uri uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
            LogUtil.log("joinQQGroup: " + uri);
            intent.setData(uri);
            // Started from the Activity found in params; if that is null, or nothing handles the
            // URI, the throw lands in the catch below.
            activity.startActivity(intent);
            ret = true;
            
            if(back != null) {
                back.onBack(FNCode.SUCC, "succ", null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if(back != null) {
                back.onBack(FNCode.FAIL, "未安装手Q或安装的版本不支持", null);
            }
        }
        return ret;
    }
    
    public boolean openQQContacterNative(FNParam params, FNBack back) {
        boolean ret = false;
        try {
            if(params == null) {
                if(back != null) {
                    back.onBack(FNCode.FAIL, "参数不能为null", null);
                }
                return ret;
            }
            
            String qqNumber = params.get("qqNumber");
            if(qqNumber == null || qqNumber.trim().length() == 0) {
                if(back != null) {
                    back.onBack(FNCode.FAIL, "param.put(\"qqNumber\", \"[值]\") 的值为空", null);
                }
                return ret;
            }
            
            Activity activity = FNSDK.getActivity(params);
            Intent intent = new Intent();
            String uriString = "mqqwpa://im/chat?chat_type=wpa&uin=replaceNumber&version=1";
            // replace swaps every occurrence of the placeholder, and the template holds it once,
            // so only the uin value changes; for example, a qqNumber of 12345 gives uin=12345.
            String value = uriString.replace("replaceNumber", qqNumber);
            LogUtil.log("openQQContacter: " + value);
            intent.setData(Uri.parse(value));
            activity.startActivity(intent);
            ret = true;
            
            if(back != null) {
                back.onBack(FNCode.SUCC, "succ", null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if(back != null) {
                back.onBack(FNCode.FAIL, "未安装手Q或安装的版本不支持", null);
            }
        }
        return ret;
    }
    
    /**
     * Same steps as openQQContacterNative, but it reads groupNumber and uses the group chat_type
     * in the template.
     */
    public boolean openQQGroupNative(FNParam params, FNBack back) {
        boolean ret = false;
        try {
            if(params == null) {
                if(back != null) {
                    back.onBack(FNCode.FAIL, "参数不能为null", null);
                }
                return ret;
            }
             
            String groupNumber = params.get("groupNumber");
            if(groupNumber == null || groupNumber.trim().length() == 0) {
                if(back != null) {
                    back.onBack(FNCode.FAIL, "param.put(\"groupNumber\", \"[值]\") 的值为空", null);
                }
                return ret;
            }
            
            Activity activity = FNSDK.getActivity(params);
            Intent intent = new Intent();
            String uriString = "mqqwpa://im/chat?chat_type=group&uin=replaceNumber&version=1";
            String value = uriString.replace("replaceNumber", groupNumber);
            LogUtil.log("openQQGroup: " + value);
            intent.setData(Uri.parse(value));
            activity.startActivity(intent);
            ret = true;
            
            if(back != null) {
                back.onBack(FNCode.SUCC, "succ", null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if(back != null) {
                back.onBack(FNCode.FAIL, "未安装手Q或安装的版本不支持", null);
            }
        }
        return ret;
    }
}
