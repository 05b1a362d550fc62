/*
 * Parses a JSON login result into public fields: code and msg from the top level, uid and name
 * from a required content object, and the optional rawUid, rawName and fntoken from content.ext.
 * The boolean helpers only read what from() filled in.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.JsonUitls;

import org.json.JSONObject;

public class FNOauthData {

	public int code = 0;
	public String msg = "数据为空";
	
	public String uid = "";
	public String name = "";
	public String rawUid = "";
	public String rawName = "";
	public String fntoken = "";
	public boolean isTempUser = false;

	public FNOauthData() {
	}

	public FNOauthData(String data) {
		from(data);
	}
	
	public void from(String data) {
	    if (data == null || data.trim().length() == 0) return;
	    
		try {
			JSONObject dataJson = new JSONObject(data);
			code = JsonUitls.getInt(dataJson, "code", 1);
			msg = JsonUitls.getString(dataJson, "msg", "");
			
			// getJSONObject throws when content is absent. The catch then logs it and leaves uid
			// and name empty, although code and msg are already set.
			JSONObject content = dataJson.getJSONObject("content");
			uid = content.getString("uid");
			name = content.getString("name");
			
			if(content.has("ext")) {
				JSONObject extJson = content.getJSONObject("ext");
				
				if(extJson.has("rawUid")) {
					// isTempUser turns true whenever the rawUid key exists, even if its value is
					// blank, so it can disagree with hasBind().
					isTempUser = true;
					rawUid = extJson.getString("rawUid");
				}
				
				if(extJson.has("rawName")) {
					rawName = extJson.getString("rawName");
				}
				
				if(extJson.has("fntoken")) {
					fntoken = extJson.getString("fntoken");
				}
			}
		} catch (Throwable e) {
			LogUtil.e("pause oauth data err: " + e.getMessage());
		}
	}
	
	public boolean hasBind() {
        return rawUid != null && rawUid.trim().length() > 0;
    }
	
	public boolean isTempUser() {
	    return isTempUser;
	}
	
	public boolean isUidAvail() {
		return uid != null && uid.trim().length() > 0;
	}

}
