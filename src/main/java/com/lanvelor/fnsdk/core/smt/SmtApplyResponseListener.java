/*
 * Handles the server reply to an apply request. When logging is on, it first unwraps the body
 * through SsjjFNLogManager, using the ReqDataMap that the request side stored as the request tag.
 * It then reads "code" and "msg" from the JSON, records an event through EVManager2, and passes
 * the pair to the callback.
 */
package com.lanvelor.fnsdk.core.smt;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.event.EVManager2;

import org.json.JSONObject;

/**申请的响应监听*/
class SmtApplyResponseListener implements FNHttpOnResponseListener {
	final SmtDataProvider provider;
	final boolean logEnabled;
	final SmtDataProvider.SmtApplyCallback callback;

	SmtApplyResponseListener(SmtDataProvider provider, boolean logEnabled, SmtDataProvider.SmtApplyCallback callback){
		this.provider = provider;
		this.logEnabled = logEnabled;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(FNHttpResponse response) {
		
		String resultData = response.data;
		
		String protectFlag = "";
		if(this.logEnabled){
			// The tag is expected to be the ReqDataMap that a before-request listener attached
			// with setTag while logging was on, so both sides need the same logEnabled value.
			SsjjFNLogManager.ReqDataMap map = (SsjjFNLogManager.ReqDataMap) response.getRequest().getTag();
			SsjjFNLogManager.RetData d = SsjjFNLogManager.getInstance().ret(resultData, map);
			resultData = d.data;
			protectFlag += "";
			// Each flag appends one character, so flag1 true and flag2 false add "10".
			protectFlag += (d.flag1 ? "1" : "0");
			protectFlag += (d.flag2 ? "1" : "0");
		}
		
		// These defaults are what the callback receives when the body is empty, fails to parse or
		// lacks the keys; the callback still fires in those cases.
		int smt_code = -1;
		String smt_msg = "";
		if(TextUtils.isEmpty(resultData)){
			protectFlag += "";
		}else{
			protectFlag += "";
			try{
				
				JSONObject root = new JSONObject(resultData);
				
				if(root.has("code")){
					smt_code = root.getInt("code");
				}
				
				if(root.has("msg")){
					smt_msg = root.getString("msg");
				}
				
			}catch(Throwable e){
				e.printStackTrace();
			}
			
		}
		
		
		// Only the event gets the message after MnqInfo.de; the callback below receives the raw
		// smt_msg.
		String msgBase64 = MnqInfo.de(smt_msg);
		String eventKey = MnqInfo.dd("");
		String event_mark = smt_code + "";
		EVManager2.getInstance().add(eventKey, event_mark, msgBase64, protectFlag, true); 
		
		if(callback != null){
			callback.onApply(smt_code, smt_msg);
		}
		
	}
	
	
}
