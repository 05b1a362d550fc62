// Stand-in for the plug-in that a channel build brings and com.welvaren.net.Plugin loads (its main
// class, named by PluginConfig). It prints what it receives; asked through invokePlugin for a
// component kind ("activity", "service", "serviceV2", "receiver"), it answers its counterpart.
package com.welvaren.sdk.plugin;

import android.content.Context;

import java.util.Observable;

public class Assistant {

	private static final Assistant instance = new Assistant();

	private final Observable observable = new Observable();

	public static Assistant getInstance() {
		return instance;
	}

	public void openDevLog(boolean enabled) {
		System.out.println("Assistant.openDevLog " + enabled);
	}

	public Observable getObservable() {
		return observable;
	}

	public Object invokePlugin(Context context, String type, Object object) {
		System.out.println("Assistant.invokePlugin " + type + " " + object);
		if ("activity".equals(type) || "service".equals(type) || "serviceV2".equals(type)
				|| "receiver".equals(type)) {
			return new AssistantComponent(type);
		}
		return null;
	}
}
