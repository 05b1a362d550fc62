/*
 * Singleton front for an assistant plugin whose classes come from a DexClassLoader. Every call
 * reaches the loaded plugin object, or a fixed EventHandler class from the same loader, through
 * reflection. loadAssistant must succeed first. Until then the lifecycle and action methods do
 * nothing, the event methods return false, and the lookups return null. Each Exception from a
 * reflective call is caught and passed to ErrorReporter, so none reaches the caller. The context
 * given to initAssistant or showAssistant is kept as the show context even when no plugin is
 * loaded.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.util.Observable;

public class Plugin { 
	
	private Class pluginClass;
	private Object pluginObject;
	private Class eventHandlerClass;
	private Object eventHandlerObject;
	private String serverId = null;
	
	private DexClassLoader classLoader = null;
	private Context showContext = null;
	
	private static Plugin instance = null;
	
	/**
	 * Needs pluginClass and pluginObject already set, which is why loadAssistant calls it only
	 * after loading both.
	 */
	private void openDevLog(boolean enabled) { 
		try { 
			
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("openDevLog", new Class[] {
						boolean.class }).invoke(
								pluginObject, new Object[] { enabled });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
		
	}
	
	//private constructor
	private Plugin(){}
	
	/**
	 * Synchronized lazy creation, so racing first callers share one instance until clearInstance
	 * drops it.
	 */
	public static synchronized Plugin getInstance() {
		if (instance==null) {
			instance = new Plugin();
		}
		return instance;
	}
	
	protected DexClassLoader getClassLoader() {
		return classLoader;
	}
	
	/**
	 * Looks up invokePlugin(Context, String, Object) on the plugin and returns its result. It
	 * returns null when nothing is loaded or the call throws.
	 */
	protected Object invokePlugin(Context context, int intervalTime, String type, Object object) {

		
		Object result = null;
		
		try { 
			if (pluginClass != null && pluginObject != null) {	
				result = pluginClass.getMethod("invokePlugin",
						new Class[] { Context.class, String.class, Object.class }).invoke(
								pluginObject, context, type, object);
			}
		
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
		
		return result;
	}
	
	/**
	 * showContext is updated before the load check, so getShowContext returns this context even if
	 * show then fails.
	 */
	protected void showAssistant(Context context) {
		showContext = context;
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("show", new Class[] { 
					Context.class }).invoke(
						pluginObject, new Object[] { context });
DebugUtil.dev(Welvaren.logTag, "assistant called show");
			}else {
				Log.i("sdk","show(), plugin load error!");
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
			DebugUtil.dev(Welvaren.logTag, "assistant call show Exception" + e.getMessage());
		} 
	}

	protected void initAssistant(Context context, Bundle savedInstanceState) {
		showContext = context;
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("init", new Class[] { 
					Bundle.class }).invoke(
						pluginObject, new Object[] { savedInstanceState });
			}else {
				Log.i("sdk","init plugin, plugin load error!");
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
			DebugUtil.dev(Welvaren.logTag, "assistant init Exception " + e.getMessage());
		} 
	}
		
	protected void loadAssistant(PluginConfig config, DexClassLoader classLoader) {
		
		// Lets the plugin that is currently loaded, if any, handle "exitApp" before it is
		// replaced; on the first load this returns null and does nothing.
		getInstance().invokePlugin(null, 1, "exitApp", null );
		
		
		try {
			this.classLoader = classLoader;
			// Cleared first so that a load failing partway leaves the plugin unusable instead of
			// keeping the previous one. Every forwarding method needs both fields non-null.
			pluginClass = null;
			pluginObject = null;
			
			pluginClass = classLoader.loadClass(config.getClassName());
			// getInstance must be a static no-argument method. Method.invoke ignores the receiver
			// only for static methods, and here the Class object is passed as the receiver.
			pluginObject = pluginClass.getMethod("getInstance").invoke(pluginClass);
			
			// These are reset only after the plugin loaded. If the plugin step throws, the earlier
			// event handler fields stay as they were.
			eventHandlerClass = null;
			eventHandlerObject = null;
			
			// The event handler class name is fixed and loaded from the same class loader as the
			// plugin.
			eventHandlerClass = classLoader.loadClass("com.welvaren.sdk.share.EventHandler");
			eventHandlerObject = eventHandlerClass.getMethod("getInstance").invoke(eventHandlerClass);
			
			openDevLog(config.isDevLogEnabled());
			
DebugUtil.dev(Welvaren.logTag, "load assistant ok");
		} catch (Exception e) {
			ErrorReporter.report(e);
			DebugUtil.dev(Welvaren.logTag, "load assistant Exception " + e.getMessage());
		}
		
		if(pluginObject == null) {
DebugUtil.dev(Welvaren.logTag, "load assistant err, null");
		}
		
		// Runs even after a failed load; getObservable then returns null and no observer is added.
		Observable observavle = getObservable();
		if(observavle != null) {
			// Welvaren's observer is added again on every load.
			observavle.addObserver(Welvaren.getObserver());
		}
	}
	
	protected void notifyChanged(Object object) { 
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("onNotifyChanged", new Class[] { 
					Object.class }).invoke(
						pluginObject, new Object[] { object });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
	}
	
	/**
	 * With a loaded plugin, the id goes straight to the plugin's setServerId and the field is left
	 * alone. Without one, it is only stored in this.serverId.
	 */
	protected void setServerId(String serverId) { 
		
		if(pluginClass != null && pluginObject != null) {			
			try { 
				pluginClass.getMethod("setServerId", new Class[] { 
					String.class }).invoke(
						pluginObject, new Object[] { serverId });
			} catch (Exception e) { 
				e.printStackTrace();
				ErrorReporter.report(e);
			} 
			
		}else {
			this.serverId  = serverId;
		}
		
	}
	
	protected void syncServer(boolean includeChildrenList) { 
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("syncServer", new Class[] { 
						boolean.class }).invoke(
						pluginObject, new Object[] { includeChildrenList });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
	}
	
	/**
	 * Like the other lifecycle hooks, this forwards to a no-argument method of the same name on
	 * the plugin and does nothing before a successful load.
	 */
	protected void onStart() { 
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("onStart", new Class[] { 
					}).invoke(pluginObject, new Object[] { });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
	}

	/**
	 * Only drops the static reference, so the next getInstance builds a fresh Plugin with nothing
	 * loaded. The current object keeps its plugin and fields.
	 */
	protected void clearInstance(Context context) {
		instance = null;
	}

	protected void onResume() { 
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("onResume", new Class[] { 
					}).invoke(pluginObject, new Object[] { });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
	}
	
	protected void logout(Context context) {

		try { 
			if (pluginClass != null && pluginObject != null) {				
				pluginClass.getMethod("logout", new Class[] { 
					Context.class }).invoke(
						pluginObject, new Object[] { context });
			} 
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
		
	}
	
	protected void onPause() { 
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("onPause", new Class[] { 
					}).invoke(pluginObject, new Object[] { });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
	}
	
	/**
	 * Returns the handler's Boolean answer. It returns false when no handler is loaded or the call
	 * throws. A null Boolean fails on unboxing with a NullPointerException, which is caught and
	 * also gives false.
	 */
	public boolean doOnActivityResult(int requestCode, int resultCode, Intent data) {
		try { 
			if(eventHandlerObject != null && eventHandlerClass != null) { 
				return ((Boolean) eventHandlerClass.getMethod("doOnActivityResult", new Class[] { 
						int.class, int.class, Intent.class }).invoke(
								eventHandlerObject, new Object[] { requestCode, resultCode, data})).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return false;
	}
	
	public boolean doOnCreate(Context activity, Intent intent, Bundle savedInstanceState) {
		try { 
			if(eventHandlerObject != null && eventHandlerClass != null) { 
				return ((Boolean) eventHandlerClass.getMethod("doOnCreate", new Class[] { 
						Context.class, Intent.class, Bundle.class }).invoke(
								eventHandlerObject, new Object[] { activity, intent, savedInstanceState})).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return false;
	}
	
	public boolean doOnNewIntent(Intent intent) {
		 
		try { 
			if(eventHandlerObject != null && eventHandlerClass != null) { 
				return ((Boolean) eventHandlerClass.getMethod("doOnNewIntent", new Class[] { 
						Intent.class }).invoke(
								eventHandlerObject, new Object[] { intent })).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return false;
	}
	
	protected void onStop() { 
		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("onStop", new Class[] { 
					}).invoke(pluginObject, new Object[] { });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
	}
	
	protected void onDestroy() { 

		try { 
			if(pluginClass != null && pluginObject != null) { 
				pluginClass.getMethod("onDestroy", new Class[] { 
					}).invoke(pluginObject, new Object[] { });
			}
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
	}
		
	/**
	 * The plugin's getObservable must return a java.util.Observable; any other type makes the cast
	 * fail, which is caught and gives null.
	 */
	protected Observable getObservable() {
		
		Observable observable = null;
		
		try { 
			if (pluginClass != null && pluginObject != null) {				
				observable = (Observable) pluginClass.getMethod("getObservable", new Class[] { 
					}).invoke(
					pluginObject, new Object[] {});
			} 
		} catch (Exception e) { 
			e.printStackTrace();
			ErrorReporter.report(e);
		} 
		
		return observable;
	}

	public Context getShowContext() {
		
		return showContext;
	}
}
