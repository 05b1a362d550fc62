/*
 * Holds the role identity a game reports. fromParams() copies six string fields from an
 * SsjjFNParams by key. getErrMsg() then lists the bad values in readable form, while isAvail()
 * checks the uid alone.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public class LoginData extends SsjjFNParams {

    private static final long serialVersionUID = 1637578954003743303L;
    
    public String uid;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    
    public LoginData() {}
    
    public LoginData(SsjjFNParams params) {
        fromParams(params);
    }
    
    private boolean checkVal(String val) {
        return val != null && val.trim().length() > 0;
    }
    
    private boolean checkVal2(String val) {
        // Stricter than checkVal: the literal "0" also fails, and this check is used for uid and
        // roleId.
        return val != null && val.trim().length() > 0 && !"0".equalsIgnoreCase(val);
    }
    
    public void fromParams(SsjjFNParams params) {
        uid = params.get("uid");
        roleId = params.get("roleId");
        roleName = params.get("roleName");
        roleLevel = params.get("roleLevel");
        serverId = params.get("serverId");
        serverName = params.get("serverName");
    }
    
    /**
     * Returns an empty string when every field passes, otherwise one line per failing field; for
     * example, uid "0" and roleName "" give "\nuid: 0\nroleName: ".
     */
    public String getErrMsg() {
        String errMsg = "";
        if(!checkVal2(uid)) {
            errMsg += "\nuid: " + uid;
        }
        
        if(!checkVal2(roleId)) {
            errMsg += "\nroleId: " + roleId;
        }
        
        if(!checkVal(roleName)) {
            errMsg += "\nroleName: " + roleName;
        }
        
        if(!checkVal(roleLevel)) {
            errMsg += "\nroleLevel: " + roleLevel;
        }
        
        if(!checkVal(serverId)) {
            errMsg += "\nserverId: " + serverId;
        }
        
        if(!checkVal(serverName)) {
            errMsg += "\nserverName: " + serverName;
        }
        
        return errMsg;
    }
    
    /**
     * Only checks that uid is non-blank, so a uid of "0" passes here yet fails getErrMsg().
     */
    public boolean isAvail() {
        return uid != null && uid.trim().length() > 0;
    }
}
