package com.welvaren.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Joint between a host component (SdkActivity, SdkService, SdkServiceV2, SdkReceiver) and the
 * plug-in that Plugin loaded. The plug-in is asked through invokePlugin, with the kind of component
 * as type, for its counterpart of the component; each callback is then forwarded to the
 * counterpart's method of the same name and parameter types. Without a plug-in or a counterpart, or
 * when the counterpart lacks the method, nothing is forwarded and the result is null. Plugin holds
 * one plug-in, which every plugin id names.
 */
public class PluginProxy {
	
	private final Object target;
	
	private PluginProxy(Context context, int pluginId, String type, Object component) {
		target = Plugin.getInstance().invokePlugin(context, 0, type, component);
		DebugUtil.dev("sdk", "PluginProxy " + type + " " + pluginId + " -> " + target);
	}
	
	public static PluginProxy create(Activity activity) {
		return new PluginProxy(activity, 0, "activity", activity);
	}
	
	public static PluginProxy create(Context context, int pluginId) {
		return new PluginProxy(context, pluginId, "service", context);
	}
	
	public static PluginProxy createV2(Context context, int pluginId) {
		return new PluginProxy(context, pluginId, "serviceV2", context);
	}
	
	public static PluginProxy create(Context context, BroadcastReceiver receiver, int pluginId) {
		return new PluginProxy(context, pluginId, "receiver", receiver);
	}
	
	public void invoke(String name) {
		invokeForResult(name, new Class[] {});
	}
	
	public void invoke(String name, Class[] types, Object... args) {
		invokeForResult(name, types, args);
	}
	
	public Object invokeForResult(String name, Class[] types, Object... args) {
		if (target == null) {
			return null;
		}
		try {
			return target.getClass().getMethod(name, types).invoke(target, args);
		} catch (NoSuchMethodException e) {
			DebugUtil.dev("sdk", "PluginProxy, no " + name + " in " + target);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return null;
	}
}
