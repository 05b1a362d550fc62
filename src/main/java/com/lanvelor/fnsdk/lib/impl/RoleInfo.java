/*
 * An FNParam that also carries five public role and server String fields.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class RoleInfo extends FNParam {

	public String roleId;
	public String roleLevel;
	public String roleName;
	public String serverName;
	public String serverId;
	
}
