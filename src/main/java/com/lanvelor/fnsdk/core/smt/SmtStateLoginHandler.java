/*
 * Wraps a state callback for the login flow. For each state code it asks SmtManager whether login
 * is allowed and shows the warning when it is not. It logs an event either way, then forwards the
 * same code to the wrapped callback.
 */
package com.lanvelor.fnsdk.core.smt;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

/**登录时处理*/
class SmtStateLoginHandler implements SmtDataProvider.SmtStateCallback {
	final SmtManager manager;
	final String loginArg;
	final SmtDataProvider.SmtStateCallback callback;

	SmtStateLoginHandler(SmtManager manager, String loginArg, SmtDataProvider.SmtStateCallback callback) {
		this.manager = manager;
		this.loginArg = loginArg;
		this.callback = callback;

	}

	@Override
	public void onSmtState(int smt_code) {
		String logType = "";
		String logContent = "";
		if(!this.manager.isEnableLogin(smt_code)){
			//禁止登陆
			this.manager.showSmtWarn(smt_code, loginArg);
			logType = SsjjFNUtility.dd("");
			logContent = this.manager.buildDefaultEventValue();
		}else{
			//可以登陆
			logType = SsjjFNUtility.dd("");
			logContent = this.manager.buildEventParams(SsjjFNUtility.dd(""), smt_code + "");
		}
		
		SmtManager.logYdEventLog(logType, logContent);

		// The wrapped callback runs in both branches after logging, so callers learn the code even
		// when login is blocked.
		if(this.callback != null){
			this.callback.onSmtState(smt_code);
		}
	}
	
	
}
