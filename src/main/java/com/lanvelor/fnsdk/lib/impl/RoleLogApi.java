/*
 * Forwards role and login events to the SsjjFNSDK log calls and reports the outcome through an
 * optional FNBack. Most methods copy the FNParam into a RoleInfo through its JSON form and check
 * one required field. They forward only when that field is non-null and non-empty; otherwise they
 * log an error and report FAIL with a message naming the field. SUCC is reported as soon as the
 * forward call returns, so it tells only that the call was made.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class RoleLogApi extends ApiClass {

	public void logCreateRole(FNParam param, FNBack back) {
        RoleInfo roleInfo = new RoleInfo();
        // RoleInfo is filled from the param's JSON form; of its fields, only roleId is checked
        // below.
        roleInfo.fromJson(param.toJson());

        // roleName, serverId and serverName are forwarded even when null or empty; only roleId
        // must be present.
        if (roleInfo.roleId != null && !roleInfo.roleId.isEmpty()) {
            SsjjFNSDK.getInstance().logCreateRole(roleInfo.roleId,
                    roleInfo.roleName, roleInfo.serverId, roleInfo.serverName);
            if (back != null) {
                back.onBack(FNCode.SUCC, "succ", param);
            }
        } else {
            LogUtil.e("logCreateRole取消：roleId为空");
            if (back != null) {
                back.onBack(FNCode.FAIL, "roleId is empty", param);
            }
        }
	}

	public void logEnterGame(FNParam param, FNBack back) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.fromJson(param.toJson());

        if (roleInfo.roleId != null && !roleInfo.roleId.isEmpty()) {
            // roleLevel is forwarded here too, but it is not checked: a missing level still gives
            // SUCC as long as roleId is set.
            SsjjFNSDK.getInstance().logEnterGame(roleInfo.roleId,
                    roleInfo.roleName, roleInfo.roleLevel, roleInfo.serverId,
                    roleInfo.serverName);
            if (back != null) {
                back.onBack(FNCode.SUCC, "succ", param);
            }
        } else {
            LogUtil.e("logEnterGame取消：roleId为空");
            if (back != null) {
                back.onBack(FNCode.FAIL, "roleId is empty", param);
            }
        }
	}

	public void logLoginFinish(FNParam param, FNBack back) {
        // uid is read straight from the param rather than through RoleInfo.
        String uid = param.get("uid");

        if (uid != null && !uid.isEmpty()) {
            SsjjFNSDK.getInstance().logLoginFinish(uid);
            if (back != null) {
                back.onBack(FNCode.SUCC, "succ", param);
            }
        } else {
            LogUtil.e("logLoginFinish取消：uid为空");
            if (back != null) {
                back.onBack(FNCode.FAIL, "uid is empty", param);
            }
        }
	}

	public void logRoleLevel(FNParam param, FNBack back) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.fromJson(param.toJson());

        // roleLevel is the required field here, not roleId, and serverId may be missing.
        if (roleInfo.roleLevel != null && !roleInfo.roleLevel.isEmpty()) {
            SsjjFNSDK.getInstance().logRoleLevel(roleInfo.roleLevel,
                    roleInfo.serverId);
            if (back != null) {
                back.onBack(FNCode.SUCC, "succ", param);
            }
        } else {
            LogUtil.e("logRoleLevel取消：roleLevel为空");
            if (back != null) {
                back.onBack(FNCode.FAIL, "roleLevel is empty", param);
            }
        }
	}

	public void logSelectServer(FNParam param, FNBack back) {
        // The role name comes from the "name" key, with an empty-string default, rather than from
        // RoleInfo.
        String roleName = param.get("name", "");
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.fromJson(param.toJson());

        // serverId is the required field; roleLevel is forwarded as parsed, even if it was absent.
        if (roleInfo.serverId != null && !roleInfo.serverId.isEmpty()) {
            SsjjFNSDK.getInstance().logSelectServer(roleInfo.roleLevel,
                    roleName, roleInfo.serverId);
            if (back != null) {
                back.onBack(FNCode.SUCC, "succ", param);
            }
        } else {
            LogUtil.e("logSelectServer取消：serverId为空");
            if (back != null) {
                back.onBack(FNCode.FAIL, "serverId is empty", param);
            }
        }
	}

}
