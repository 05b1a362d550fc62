/*
 * Fills the uid request's parameters just before it is sent: the provider's common parameters plus
 * the FN pid, the game id and the given uid.
 */
package com.lanvelor.fnsdk.core.smt;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.Map;

class SmtUidRequestListener implements FNHttpBeforeRequestListener {
	final SmtDataProvider provider;
	final String uid;
	final boolean logEnabled;

	SmtUidRequestListener(SmtDataProvider provider, String uid, boolean logEnabled){
		this.provider = provider;
		this.uid = uid;
		this.logEnabled = logEnabled;
	}
	
	@Override
	public void beforeRequest(FNHttpRequest req) {
		
		Map<String, String> params = provider.fillCommonParams();
		params.put("", FNInfo.getRawFNPid());
		params.put("client_id", FNConfig.fn_gameId);
		params.put("uid", uid);
		

		// This follows the same logging switch as the state request: with logging on, the
		// ReqDataMap built from the params is kept as the tag so a response listener can unwrap
		// the reply.
		if(this.logEnabled){
			SsjjFNLogManager.ReqDataMap map = SsjjFNLogManager.getInstance().params(params);
			req.addParam(map.req);
			req.setTag(map);
		}else{
			req.addParam(params);
		}
	}
	
	
}
