package com.welvaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.net.DebugUtil;
import com.welvaren.net.PluginProxy;

public class SdkService extends Service{
	private static final int[] pluginIds = new int[] {
			0,
	};

	private PluginProxy[] proxies = null;

	@Override
	public IBinder onBind(Intent intent) {
		DebugUtil.dev("sdk", "onBind, " + intent);	

		IBinder binder = null;
		// If several proxies return a binder, the last non-null one wins; null when none does.
		for(int i=0;i<pluginIds.length;i++) {			
			IBinder rval = (IBinder) proxies[i].invokeForResult("onBind" , new Class[]{ Intent.class } , intent);
			if( rval != null ) binder = rval;
		}

		DebugUtil.dev("sdk", "onBind, binder = "+binder);	
		return binder;		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for(int i=0;i<pluginIds.length;i++) {
			if(proxies!=null) {
				proxies[i].invoke("onConfigurationChanged", new Class[]{ Configuration.class }, newConfig);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugUtil.dev("sdk", "onCreate");	
		// onCreate and onStartCommand both build proxies only while none exist, so each proxy
		// receives "onCreate" once.
		if(proxies==null) {
			proxies = new PluginProxy[pluginIds.length];		
			for(int i=0;i<pluginIds.length;i++) {
				proxies[i] = PluginProxy.create(this, pluginIds[i]);			
				proxies[i].invoke("onCreate");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();				
		for(int i=0;i<pluginIds.length;i++) {
			proxies[i].invoke("onDestroy");
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {	
		// Unlike most callbacks here, proxies are told before the framework call.
		for(int i=0;i<pluginIds.length;i++) {
			proxies[i].invoke("onRebind", new Class[]{ Intent.class }, intent);
		}
		super.onRebind(intent);		
	}

	@Override
	public void onStart(Intent intent, int startId) {	
		super.onStart(intent, startId);		
		for(int i=0;i<pluginIds.length;i++) {			
			if(proxies!=null) {
				proxies[i].invoke("onStart", new Class[]{ Intent.class , int.class }, 
						intent , Integer.valueOf(startId));				
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugUtil.dev("sdk", "onStartCommand, " + intent);	
		// Builds the proxies here too, in case onStartCommand runs before onCreate has set them
		// up.
		if(proxies==null) {
			proxies = new PluginProxy[pluginIds.length];		
			for(int i=0;i<pluginIds.length;i++) {
				proxies[i] = PluginProxy.create(this, pluginIds[i]);
				proxies[i].invoke("onCreate");
			}
		}
		for(int i=0;i<pluginIds.length;i++) {
			proxies[i].invoke("onStartCommand" , new Class[]{ Intent.class , int.class , int.class } , intent , Integer.valueOf(flags) , Integer.valueOf(startId));
		}
		DebugUtil.dev("sdk", "onStartCommand end");	
		// The start mode is whatever the base Service returns; proxy results do not change it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		for(int i=0;i<pluginIds.length;i++) {
			proxies[i].invoke("onUnbind", new Class[]{ Intent.class }, intent);
		}
		return super.onUnbind(intent);
	}
}
