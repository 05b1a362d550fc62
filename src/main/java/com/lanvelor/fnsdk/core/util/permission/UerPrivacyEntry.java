/*
 * Holds the privacy compliance configuration parsed from a JSON response body. parse fills fields
 * in place from the compliance_pop, compliance_url, popwebconfig and pop_after_update objects and
 * returns this. Fields for absent keys keep their defaults from EnvConfigRes or their initial
 * values. Each element of the permissions array becomes a SerPermission whose statement is split
 * into permission names, which getPermission and isHasPermissionInManifest then match against.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.EnvConfigRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UerPrivacyEntry {
    /**
     * Set true only when the response contains a compliance_pop object; a missing object or an
     * error before that point leaves it false.
     */
    public boolean isShowUserPrivacy = false;

    // pop_type(弹窗类型)  1：全屏
    public String popType = EnvConfigRes.heGuiPopType;
    // pop_show_type  1：初始化接口出错时不弹合规弹窗
    public String popShowType = EnvConfigRes.heGuiShowType;

    // pop_delay_time 弹窗延迟时长  单位：毫秒
    public long delayShowHeguiTime = EnvConfigRes.delayShowHeguiTime;


    // user_privacy_ui_type
    public String userPrivacyUiType = EnvConfigRes.userPrivacyUiType;

    public String title = "";
    public String content = "";
    /**
     * Defaults to true; when need_req_permission_for_init is present, it stays true only for the
     * exact string "1".
     */
    public boolean needReqPermissionForInit = true;

    public String userAgreementUrl;
    public String privacyUrl;
    public String childrenProtectionUrl;
    public String kefuUrl;
    /**
     * Raw check_status string from popwebconfig; null when absent.
     */
    public String clickState;
    /**
     * Raw need_pop string from pop_after_update; isNeedReShowPop is true only when it is "1".
     */
    public String needPopState;


    /**
     * Raw show_one_click_trial_statement value; null when the key is absent.
     */
    public String showTempLoginPermissionTipStat;

    /**
     * parse only appends to this list, so a second parse on the same instance would add its
     * elements after the first call's elements.
     */
    public List<SerPermission> permissions = new ArrayList<>();

    /**
     * Both update fields are private and are read through getters that substitute defaults for
     * null or empty values.
     */
    private String popUpdateVersion;
    private String popAfterUpdateId;

    /**
     * Non-static inner class, so each instance is created through an UerPrivacyEntry, as parse
     * does.
     */
    public class SerPermission {
        public String name;
        public String desc;
        /**
         * Raw display flag from the JSON; 0 when absent, and only 1 counts as must-display.
         */
        int display;
        public String statement;

        /**
         * Permission names split from statement on the "|" character; null until parsePermissions
         * receives a non-empty statement.
         */
        private String[] permissionNames;

        /**
         * Reads the app's requested permissions from its manifest through PackageManager. Returns
         * an empty list when the context is null, the lookup throws, or no permissions are
         * declared. Arrays.asList returns a fixed-size list.
         */
        private List<String> getRequestedPermissions(Context context) {
            String[] permissionArr = null;
            try {
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pkgSelf = pm.getPackageInfo(context.getPackageName(), 0);
                    String packageName = pkgSelf.packageName;
                    // This second lookup, with GET_PERMISSIONS, is the one that fills
                    // requestedPermissions.
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                    permissionArr = packageInfo.requestedPermissions;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

            List<String> permissionList = new ArrayList<>();
            if (permissionArr != null) {
                permissionList = Arrays.asList(permissionArr);
            }
            return permissionList;
        }

        /**
         * True as soon as one of this entry's names is requested in the manifest. False when there
         * are no names or the manifest list is empty. Example: statement "A|B" with only B
         * declared returns true when the loop reaches B.
         */
        public boolean isHasPermissionInManifest(Context context) {
            boolean ret = false;
            if (permissionNames != null && permissionNames.length > 0) {
                List<String> dcl = getRequestedPermissions(context);
                if (dcl != null && dcl.size() > 0) {
                    for (String s : permissionNames) {
                        if (dcl.contains(s)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
            return ret;
        }

        public boolean isMustDisplay() {
            return display == 1;

        }

        /**
         * The "|" is escaped because split takes a regex, so "A|B|C" yields three names. A null or
         * empty statement leaves permissionNames unchanged.
         */
        public void parsePermissions(String statement) {
            if (!TextUtils.isEmpty(statement)) {
                permissionNames = statement.split("\\|");
            }
        }
    }

    /**
     * Only a pop_type of "1" counts as full screen; any other value does not.
     */
    public boolean isFullScreen() {
        return "1".equals(popType);
    }

    public boolean isNeedReShowPop() {
        boolean ret = false;
        if (!TextUtils.isEmpty(needPopState) && needPopState.equals("1")) {
            ret = true;
        }
        return ret;
    }

    /**
     * True when pop_show_type is "1"; the response listener then saves the shown cache right after
     * parsing.
     */
    public boolean errNoShowHeguiPop() {
        return ("1").equals(popShowType);

    }

    /**
     * A userPrivacyUiType of "2" and one of "3" select the two UI variants checked here; any other
     * value matches neither check.
     */
    public boolean isWenMingUiType() {
        return "2".equals(userPrivacyUiType);

    }

    public boolean isLieWangUiType() {
        return "3".equals(userPrivacyUiType);

    }

    /**
     * Any JSON error is caught and printed, so fields set before the failure stay set and the rest
     * keep their defaults. An empty or null string changes nothing. Returns this for chaining.
     */
    public UerPrivacyEntry parse(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                JSONObject jobj = new JSONObject(s);
                // isShowUserPrivacy is set as soon as the object exists, before any of its fields
                // are read.
                if (jobj.has("compliance_pop")) {
                    isShowUserPrivacy = true;
                    JSONObject compliancePop = jobj.getJSONObject("compliance_pop");

                    if (compliancePop.has("title")) {
                        title = compliancePop.getString("title");
                    }

                    if (compliancePop.has("content")) {
                        content = compliancePop.getString("content");
                    }
                    if (compliancePop.has("pop_type")) {
                        popType = compliancePop.getString("pop_type");
                    }

                    if (compliancePop.has("pop_show_type")) {
                        popShowType = compliancePop.getString("pop_show_type");
                    }


                    // The value is read as a string and parsed as a long. A negative or unparsable
                    // value keeps the default; for example "3000" sets 3000 ms and "-1" is
                    // ignored.
                    if (compliancePop.has("pop_delay_time")) {
                        String delayTimeStr = compliancePop.getString("pop_delay_time");
                        if (!TextUtils.isEmpty(delayTimeStr)) {
                            try {
                                long delayTime = Long.parseLong(delayTimeStr);
                                if (delayTime >= 0) {
                                    delayShowHeguiTime = delayTime;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    if (compliancePop.has("need_req_permission_for_init")) {
                        String needReq = compliancePop.getString("need_req_permission_for_init");
                        // Any value other than "1" makes it false, for example "0" or "true".
                        needReqPermissionForInit = needReq.equals("1");
                    }

                    if (compliancePop.has("user_privacy_ui_type")) {
                        String tmp = compliancePop.getString("user_privacy_ui_type");
                        userPrivacyUiType = tmp;
                    }


                    if (compliancePop.has("show_one_click_trial_statement")) {
                        String tmp = compliancePop.optString("show_one_click_trial_statement");

                        showTempLoginPermissionTipStat = tmp;
                    }
                    if (compliancePop.has("permissions")) {

                        JSONArray permissionsArr = compliancePop.getJSONArray("permissions");
                        if (permissionsArr != null && permissionsArr.length() > 0) {
                            for (int i = 0; i < permissionsArr.length(); i++) {
                                // getJSONObject throws on an element that is not an object. The
                                // outer catch then ends the whole parse, and elements added before
                                // it are kept.
                                JSONObject permissionObj = permissionsArr.getJSONObject(i);
                                SerPermission permission = new SerPermission();
                                if (permissionObj.has("name")) {
                                    permission.name = permissionObj.getString("name");
                                }
                                if (permissionObj.has("desc")) {
                                    permission.desc = permissionObj.getString("desc");
                                }
                                if (permissionObj.has("display")) {
                                    // display stays 0 when the key is missing.
                                    permission.display = permissionObj.getInt("display");
                                }
                                if (permissionObj.has("statement")) {
                                    permission.statement = permissionObj.getString("statement");
                                    permission.parsePermissions(permission.statement);
                                }
                                // Every element is added, even one with no statement; such entries
                                // have no names and never match getPermission.
                                permissions.add(permission);
                            }
                        }
                    }
                }


                //高大上 地址
                if (jobj.has("compliance_url")) {
                    // compliance_url and the objects after it are read whether or not
                    // compliance_pop exists, so URLs can be set while isShowUserPrivacy stays
                    // false.
                    JSONObject complianceUrl = jobj.getJSONObject("compliance_url");
                    if (complianceUrl.has("user_agreement")) {
                        userAgreementUrl = complianceUrl.getString("user_agreement");
                    }
                    if (complianceUrl.has("privacy")) {
                        privacyUrl = complianceUrl.getString("privacy");
                    }
                    if (complianceUrl.has("children_protection")) {
                        childrenProtectionUrl = complianceUrl.getString("children_protection");
                    }
                }

                if (jobj.has("popwebconfig")) {
                    JSONObject complianceUrl = jobj.getJSONObject("popwebconfig");
                    if (complianceUrl.has("check_status")) {
                        clickState = complianceUrl.getString("check_status");
                    }
                    if (complianceUrl.has("kefu_url")) {
                        kefuUrl = complianceUrl.getString("kefu_url");
                    }
                }

                //更新后弹窗配置
                if (jobj.has("pop_after_update")) {
                    JSONObject afterUpdateJobj = jobj.getJSONObject("pop_after_update");
                    if (afterUpdateJobj.has("id")) {
                        popAfterUpdateId = afterUpdateJobj.getString("id");
                    }
                    if (afterUpdateJobj.has("need_pop")) {
                        needPopState = afterUpdateJobj.getString("need_pop");
                    }
                    if (afterUpdateJobj.has("update_version")) {
                        popUpdateVersion = afterUpdateJobj.getString("update_version");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns an empty string, never null, when no id was parsed.
     */
    public String getPopAfterUpdateID() {
        if (!TextUtils.isEmpty(popAfterUpdateId)) {
            return popAfterUpdateId;
        }
        return "";
    }

    /**
     * Falls back to "1.0" when update_version was absent or empty.
     */
    public String getPopUpdateVersion() {
        if (!TextUtils.isEmpty(popUpdateVersion)) {
            return popUpdateVersion;
        }
        return "1.0";
    }

    /**
     * Returns the first SerPermission, in parse order, whose names include the given permission
     * exactly. Returns null for an empty name or when nothing matches. Example: with entries "A|B"
     * and "B|C", looking up B returns the first entry.
     */
    public SerPermission getPermission(String permissionName) {
        SerPermission ret = null;
        if (!TextUtils.isEmpty(permissionName) && permissions != null && permissions.size() > 0) {
            for (SerPermission permission : permissions) {

                if (permission.permissionNames != null && permission.permissionNames.length > 0) {
                    for (String s : permission.permissionNames) {
                        if (s.equals(permissionName)) {
                            ret = permission;
                            break;
                        }
                    }
                }
                // Stops the outer loop once the inner loop has found a match, so the earliest
                // entry wins.
                if (ret != null) {
                    break;
                }
            }
        }
        return ret;
    }
}
