/*
 * Main SDK bridge for game scripts. invoke parses the JSON parameters, swaps placeholder activity
 * or context entries for the live activity, builds an FNUnityBack for asynchronous results, calls
 * FNSDK.invoke, and turns any synchronous return value into a string. The single instance is
 * created eagerly and is shared by the Unity and UE4 entry points.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.core.FNEntity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.core.FNUnityApi;
import com.lanvelor.fnsdk.unity.core.FNUnityBack;

import java.util.List;

final public class FNSDKUnityImpl extends FNUnityApi {
	
	private static FNSDKUnityImpl instance = new FNSDKUnityImpl();

	private FNSDKUnityImpl() {
	}

	/**
	 * A List becomes a JSON array string, an FNEntity becomes its own JSON, and anything else uses
	 * toString. Null stays null.
	 */
	private String toPayloadString(Object o) {
		
		if(o !=null){
			if (o instanceof List<?>) {
				return listToJSONArrayString((List<?>) o);
			}
			if (o instanceof FNEntity) {
				return ((FNEntity)o).toJson();
			}
			return o.toString();
		}
		return null;
		
	}

	public static FNSDKUnityImpl getInstance() {
		return instance;
	}

	public void init(FNParam currentActivity, FNBack back) {
		FNSDK.init(currentActivity, new ForwardBack(this, back));
	}

	@Override
	public boolean isSupport(String api) {
		return FNSDK.isSupport(api);
	}

	@Override
	public String invoke(String apiName, String jsonParam) {
		// A null or empty name returns null before any callback is created, so nothing is sent
		// back to the game.
		if (apiName == null || apiName.isEmpty()) {
			return null;
		}

		FNParam param = new FNParam(jsonParam);
		// The key may arrive as a string or as an object. In both cases the value is replaced with
		// the real activity, since JSON cannot carry one.
		if (param.get("activity") != null || param.getObj("activity") != null) {
			param.putObj("activity", FNSDK.getActivity());
		}
		if (param.get("context") != null || param.getObj("context") != null) {
			param.putObj("context", FNSDK.getActivity());
		}
		
		FNUnityBack back = createUnityBack(apiName, param);
		// Results stay open for repeated callbacks when the request sets _keep_, or when the name
		// starts with "setcallback" in any letter case. For example, "SetCallbackPay" keeps.
		boolean keep = param.get(FNUnityBack.KEY_KEEP, false);
		if (apiName.toLowerCase().startsWith("setcallback")) {
			keep = true;
		}
		if (keep) {
			back.setKeep(true);
		}
		
		Object o = FNSDK.invoke(apiName, param, back);
		return toPayloadString(o);
	}
}
