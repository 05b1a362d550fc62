/*
 * Turns the state reply into a single code for the callback. It optionally unwraps the body
 * through SsjjFNLogManager, parses the JSON, decodes its "data" field with CommonSecUtil and reads
 * "apply_state" from the result. Every path records an EVManager2 event with the code before
 * reporting it. A set protect flag replaces the reported code with -99.
 */
package com.lanvelor.fnsdk.core.smt;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.util.CommonSecUtil;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.event.EVManager2;

import org.json.JSONObject;

/**SMT状态*/
class SmtStateResponseListener implements FNHttpOnResponseListener {
	final SmtDataProvider provider;
	final boolean logEnabled;
	final SmtDataProvider.SmtStateCallback callback;

	SmtStateResponseListener(SmtDataProvider provider, boolean logEnabled, SmtDataProvider.SmtStateCallback callback){
		this.provider = provider;
		this.logEnabled = logEnabled;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(FNHttpResponse response) {

		String resultData = response.data;
		// needProtect can only become true when logging is on, as the OR of the two flags returned
		// by ret.
		boolean needProtect = false;
		String protectFlag = "";
		if(this.logEnabled){
			SsjjFNLogManager.ReqDataMap map = (SsjjFNLogManager.ReqDataMap) response.getRequest().getTag();
			SsjjFNLogManager.RetData d = SsjjFNLogManager.getInstance().ret(resultData, map);
			resultData = d.data;
			needProtect = d.flag1 | d.flag2;
			
			protectFlag += "";
			protectFlag += (d.flag1 ? "1" : "0");
			protectFlag += (d.flag2 ? "1" : "0");
		}
		
		// -3 is used when the body is present but yields no apply_state, and -2 when the body is
		// empty; a server apply_state replaces both.
		int smt_code = -3;
		if(TextUtils.isEmpty(resultData)){
			smt_code = -2;
			protectFlag += "";
		}else{
			protectFlag += "";
			try{
				JSONObject root = new JSONObject(resultData);
				root.getInt("code");
				if(root.has("data")){
					String base64_data = root.getString("data");
					// The "data" string is decoded by CommonSecUtil and the result parsed again as
					// JSON.
					String detail = CommonSecUtil.decode(base64_data);
					LogUtil.i("=====1===" + detail);
					JSONObject dataJson = new JSONObject(detail);
					
					if(dataJson.has("apply_state")){
						smt_code = dataJson.getInt("apply_state");
						
						String eventKey = MnqInfo.dd("");
						String event_mark = smt_code + "";
						String decodeStr = needProtect ? "1" : "0";
						// The event records the code before the -99 override, with "1" or "0"
						// showing whether protection applied.
						EVManager2.getInstance().add(eventKey, event_mark, decodeStr, protectFlag, true); 
						
						if(needProtect){
							smt_code = -99;
						}
						
						if(callback != null){
							callback.onSmtState(smt_code);
						}
						
						// Returning here keeps the shared reporting below from logging and calling
						// back a second time.
						return;
					}
				}
			}catch(Throwable e){
				// A decode or parse failure leaves smt_code at -3 and falls through to the shared
				// reporting below.
				e.printStackTrace();
			}
			
		}
		
		
		String eventKey = MnqInfo.dd("");
		String event_mark = smt_code + "";
		String decodeStr = needProtect ? "1" : "0";
		EVManager2.getInstance().add(eventKey, event_mark, decodeStr, protectFlag, true); 
		
		// Example: logging is on, flag2 is set and the body is empty; the event logs -2 with "1",
		// and the callback receives -99.
		if(needProtect){
			smt_code = -99;
		}
		
		if(callback != null){
			callback.onSmtState(smt_code);
		}
		
	}
	
	
}
