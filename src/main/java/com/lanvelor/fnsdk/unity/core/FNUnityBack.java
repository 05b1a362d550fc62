/*
 * Turns an SDK callback into a JSON message for the game. Each onBack wraps the code, message and
 * data in an FNUnityResult, then tags it with the API name, the request id taken from the
 * request's _id_ entry, and the keep flag. The JSON goes to the invoker's current holder, or is
 * only logged when there is none.
 */
package com.lanvelor.fnsdk.unity.core;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class FNUnityBack implements FNBack {

	public static final String KEY_ID = "_id_";
	public static final String KEY_API = "_api_";
	public static final String KEY_KEEP = "_keep_";
	
	private FNUnityInvoker invoker = null;
	private String requestId;
	private String apiName;
	private boolean keep;
	
	public FNUnityBack(String apiName, FNParam param) {
		this.apiName = apiName;

		if (param != null) {
			requestId = param.get(KEY_ID);
		}
	}
	
	protected void setInvoker(FNUnityInvoker invoke) {
		invoker = invoke;
	}
	
	@Override
	public void onBack(int code, String message, FNParam parameter) {
		FNUnityResult result = new FNUnityResult(code, message, parameter);

		if (parameter != null) {
			// A true _keep_ in any callback makes keep stick for this back and for all its later
			// results. An explicit "false" is echoed only in that one result.
			if (parameter.get(KEY_KEEP, false)) {
				setKeep(true);
			}
			else if ("false".equalsIgnoreCase(parameter.get(KEY_KEEP))) {
				result.put(KEY_KEEP, "false");
			}
		}
		
		result.put(KEY_API, apiName);
		// Example: a "login" call whose request had _id_ "7" returns a result with _api_ "login"
		// and _id_ "7", so the game can match it to the call.
		result.put(KEY_ID, requestId);
		if (keep) {
			result.put(KEY_KEEP, "" + keep);
		}
		
		FNUnityInvoker.UnityBackHolder back = invoker == null ? null : invoker.getCallback();
		if (null != back) {
			String resultJson = result.toJson();
			LogUtil.i("onBack to u3d: " + resultJson);
			back.back(resultJson);
		} else {
			LogUtil.i("onBack to u3d cancel, not found " + apiName);
		}
	}
	
	public void setKeep(boolean keep) {
		this.keep = keep;
	}
}
