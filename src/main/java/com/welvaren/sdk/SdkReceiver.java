package com.welvaren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.net.DebugUtil;
import com.welvaren.net.PluginProxy;

public class SdkReceiver extends BroadcastReceiver {
	private static final int[] pluginIds = new int[] {
		0,
	};

	private PluginProxy[] proxies = null;


	public SdkReceiver() {
		DebugUtil.dev("sdk", "SdkReceiver()");
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		// Proxies are built on the first broadcast, one per entry in pluginIds, with this receiver
		// passed in.
		if(proxies==null) {
			proxies = new PluginProxy[pluginIds.length];		
			for(int i=0;i<pluginIds.length;i++) {
				proxies[i] = PluginProxy.create(context, this, pluginIds[i]);
			}
		}

		DebugUtil.dev("sdk", "onReceive");
		// Every proxy gets each broadcast, in pluginIds order.
		for(int i=0;i<pluginIds.length;i++) {
		proxies[i].invoke("onReceive", new Class[]{ Context.class,Intent.class }, context,intent);
		}
	}
}
