/*
 * Base class for the Unity-facing bridges. Subclasses implement isSupport and invoke, and call
 * createUnityBack to build one FNUnityBack per request, bound to the invoker held here. The
 * invoker is copied into each back when it is made, so setInvoker only affects backs created
 * afterwards. The list helpers turn list results into the JSON array strings returned to the game.
 */
package com.lanvelor.fnsdk.unity.core;

import com.lanvelor.fnsdk.lib.core.FNEntity;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.util.List;

import org.json.JSONArray;

public abstract class FNUnityApi {

	private FNUnityInvoker invoker = new FNUnityInvoker();

	public FNUnityApi() {
	}
	
	protected FNUnityBack createUnityBack(String api, FNParam parameter) {
		FNUnityBack back = new FNUnityBack(api, parameter);
		back.setInvoker(invoker);
		return back;
	}
	
	public abstract boolean isSupport(String apiName);

	public abstract String invoke(String apiName, String jsonParam);
	
	/**
	 * The invoker's own accept or reject result is dropped, so this returns true even for blank
	 * names.
	 */
	public final boolean setCallbackDefault(String u3dFuncName, String objectName) {
		invoker.setCallbackDefault(u3dFuncName, objectName);
		return true;
	}

	/**
	 * A null list gives null and an empty list gives []. Null elements are skipped, nested lists
	 * recurse, and other elements go through onPutObjectToJSONArray. Example: [e, null, ["x"]],
	 * with e an FNEntity, gives [e.toJsonObject(), ["x"]].
	 */
	protected JSONArray listToJSONArray(List<?> list) {
		if (list == null) {
			return null;
		}
		if (list.size() == 0) {
			return new JSONArray();
		}
		JSONArray ja = new JSONArray();
		for (Object o : list) {
			if (o == null) {
				continue;
			}

			if (o instanceof List) {
				ja.put(listToJSONArray((List<?>) o));
			} else {
				ja.put(onPutObjectToJSONArray(o));
			}
		}
		return ja;
	}

	protected String listToJSONArrayString(List<?> list) {
		JSONArray ja = listToJSONArray(list);
		if (ja == null) {
			return null;
		}
		return ja.toString();
	}

	protected Object onPutObjectToJSONArray(Object o) {
		if (o instanceof FNEntity) {
			return ((FNEntity) o).toJsonObject();
		}
		return o;
	}

	public void setInvoker(FNUnityInvoker invoke) {
		invoker = invoke;
	}
}
