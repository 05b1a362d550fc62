/*
 * Delivers the stored init state, message and param to a callback that was added after init had
 * already produced a result.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNBack;

class AddInitStateTask implements Runnable { 
	final SdkImpl sdk;
	final FNBack back;
	
	AddInitStateTask(SdkImpl sdk, FNBack back) {
		this.sdk = sdk;
		this.back = back;
	}
	
	@Override
	public void run() {
		back.onBack(sdk.initState, sdk.initMessage, sdk.initParam);
	}
}
