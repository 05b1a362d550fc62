/*
 * Plain holder for role, server and spending values plus a JSON payload, with public fields and no
 * behavior.
 */
package com.lanvelor.fnsdk.core.entity;

import org.json.JSONObject;

public class SsjjFNSubmitData {

	public int dataType;
	public JSONObject jsonObject;
	public int roleLevel;
	public String roleName;
	public String serverName;
	public int serverId;

	public int balance;
	public int consumption;
	public String extend;
	public String timeStamp;
	public String type;

}
