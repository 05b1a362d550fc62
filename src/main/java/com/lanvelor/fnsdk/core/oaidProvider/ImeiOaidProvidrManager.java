/*
 * Picks one usable identifier provider and turns its answer into a single result for the caller.
 * getImeiOaid runs provider selection, asks the chosen provider, and races its answer against a
 * two-second timer. Whichever finishes first sets defaultDid and schedules a UI-thread callback
 * with that value and the system android id. The shared done flag turns later answers into no-ops,
 * and defaultDid is read only when the posted runnable runs. Progress, failures and timeouts are
 * logged as custom events and broadcast through FNEventManager.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Base64;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.ChannelGetter;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ImeiOaidProvidrManager {
	/**
	 * Kept across calls until it reports itself unusable, which lets selectProvider replace it on
	 * the next init.
	 */
	private  IImeiOaidProvider oaidProvider;

	private ImeiOaidProvidrManager() {}



	/**
	 * The enum holder builds the manager on first access, and class initialisation makes that
	 * creation thread-safe.
	 */
	private enum ManagerSingletonHolder {
		INSTANCE;
		private ImeiOaidProvidrManager instance;

		ManagerSingletonHolder() {
			instance = new ImeiOaidProvidrManager();
		}

		public ImeiOaidProvidrManager getInstance() {
			return instance;
		}
	}

	public static ImeiOaidProvidrManager getInstance() {
		return ManagerSingletonHolder.INSTANCE.getInstance();
	}

	/**
	 * Holds the last oaid result. It starts as the default value and is left unchanged when no
	 * provider exists, so an earlier result can be reported again.
	 */
	String defaultDid = IImeiOaidProvider.DEFAULT_VALUE;
	/**
	 * Builds, with the context, a class whose name is Base64-decoded twice, then calls a
	 * no-argument method whose name is decoded once; any exception, null or blank result gives
	 * DEFAULT_VALUE.
	 */
	public String getDeviceId(Context context) {
		  String base64EnconderStr = "WVc1a2NtOXBaQzUwWld4bGNHaHZibmt1VkdWc1pYQm9iMjU1VFdGdVlXZGxjZz09";
		  String className = decodeBase64(decodeBase64(base64EnconderStr));
		  String deviceId = null;
		    try {
		        Class clazz = Class.forName(className);
		        Constructor constructor = clazz.getConstructor(new Class[] { Context.class });
		        Object dsObject = constructor.newInstance(new Object[] { context});
		        Method fun = clazz.getMethod(decodeBase64("Z2V0RGV2aWNlSWQ="), new Class[] {  });
		        deviceId = (String)fun.invoke(dsObject, new Object[] {  });
		    } catch (Exception e) {
		    }  
		    if(deviceId == null || deviceId.trim().length() == 0){
		    	deviceId = IImeiOaidProvider.DEFAULT_VALUE;
		    }
		    return deviceId;
	}
	/**
	 * Any Throwable, including a missing class, yields null, and selectProvider skips null
	 * candidates.
	 */
	private IImeiOaidProvider loadPluginProvider() {
		String className = "com.lanvelor.fnsdk.tool.oaid.PluginImeiOaidProviderImpl";
		try {
			Class<?> clazz = Class.forName(className);
			Constructor<?> construct = clazz.getConstructor();
			return (IImeiOaidProvider) construct.newInstance();
		} catch (Throwable e) {

		}
		return null;
	}
	/**
	 * Set on each request so that the timeout report can compute the elapsed milliseconds.
	 */
	private long startTime;
	public void getImeiOaid(Activity context, IImeiOaidCallback calllback) {
		// Selection runs on every request, but once a valid provider is held the remaining
		// candidates are skipped.
		init(context);
		startTime = System.currentTimeMillis();
		// A one-element array so that the anonymous callbacks and the timer can share and change
		// the flag.
		final boolean[] done = new boolean[1];
		FNCustomEventMgr.getInstance().logEvent(CustomEventName.GET_OAID_START);
		if (oaidProvider != null) {
			oaidProvider.getImeiOaid(context, new IImeiOaidCallback() {
				@Override
				public void onSucceed(String message, Map<String, String> data) {
					// done stops a second report when the provider answers after the timeout
					// or answers more than once.
					if (done[0]) {
						return;
					}
					done[0] = true;
					// A success map without an oaid key leaves defaultDid null, and that null is
					// what gets reported.
					defaultDid = data.get("oaid");
					notifyOaidEvent(defaultDid,"succ");
					notifyOnUiThread(context,calllback);
				}

				@Override
				public void onfaild(String message) {
					LogUtil.e("get oaid fail "+message);
					// The failure event is logged even when the answer arrives after the request
					// has already been settled.
					FNCustomEventMgr.getInstance().logEvent(CustomEventName.GET_OAID_FAIL, CustomEventValueUtils.getElementValue("msg",message));
					if (done[0]) {
						return;
					}
					done[0] = true;
					defaultDid = "0000000000000";
					notifyOnUiThread(context,calllback);
				}

			});
		} else {
			LogUtil.e("get oaid fail oaidProviderImpl is null");
			FNCustomEventMgr.getInstance().logEvent(CustomEventName.GET_OAID_FAIL,CustomEventValueUtils.getElementValue("msg","oaidProviderImpl_is_null"));
			// Setting done here stops the timer from reporting a timeout later.
			done[0] = true;
			notifyOnUiThread(context,calllback);
		}

		// gives up waiting for the provider after two seconds
		CountDownTimer textOverTime = new CountDownTimer(2000L,1000L) {

			@Override
			public void onFinish() {
				if(!done[0]){
					done[0] = true;
					defaultDid = "0000000000000";
					notifyOaidEvent(defaultDid,"timeout");
					notifyOnUiThread(context,calllback);
					
					// The timeout event carries the default value as its oaid, because defaultDid
					// was just reset.
					reportOaidTimeout(context);
				}
			}

			@Override
			public void onTick(long p1) {
			}
		};
		textOverTime.start();
		

	}

	/**
	 * Prepares channel info before logging, then records the time since startTime; exceptions are
	 * printed and otherwise ignored.
	 */
	private void reportOaidTimeout(Context context){
		try {
			ChannelGetter.getInstance().initYDInfoBeforeLogAppOpen(context);
			long useTime = System.currentTimeMillis()-startTime;
			FNCustomEventMgr.getInstance().logEvent(CustomEventName.GET_OAID_TIMEOUT,CustomEventValueUtils.getElementValue("use_time", useTime+""), CustomEventValueUtils.getElementValue("oaid", defaultDid));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The context must be an Activity. The map carries no imei entry, so DidSaveCallback sees a
	 * null imei, and the message passed is the oaid key.
	 */
	private void notifyOnUiThread(final Context context , final  IImeiOaidCallback calllback) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (calllback != null) {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put(IImeiOaidProvider.OAID_KEY, defaultDid);
					data.put(IImeiOaidProvider.ANDROID_ID_KEY, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
					calllback.onSucceed(IImeiOaidProvider.OAID_KEY, data);
				}
			}
		});
	}

	 /**
	  * Candidates are tried in this order; once one is valid, later ones are created but never
	  * initialised or used.
	  */
	 public void init(Context context) {
		 	selectProvider(context, loadPluginProvider());
		 	selectProvider(context, new XiaoMiProviderImpl());
		 	selectProvider(context, new HuaWeiProviderImpl());
			selectProvider(context, new OPPOProviderImpl());
		  	selectProvider(context, new FallbackOaidProvider());
		  	selectProvider(context, new ReflectOaidProvider());
			selectProvider(context, new MiitMdidSupplierProvider());
			selectProvider(context, new MiitMdidProvider());
	 }

	/**
	 * Replaces the current provider only when it is absent or unusable. The candidate is
	 * initialised first and kept only if it then reports itself valid.
	 */
	private void selectProvider(Context context, IImeiOaidProvider provider) {
		IImeiOaidProvider oldProvider = oaidProvider;
		if ((oldProvider == null || !oldProvider.isVali()) && provider != null) {
			provider.init(context);
			if (provider.isVali()) {
				oaidProvider = provider;
			}
		}
	}
	
	/**
	 * message holds the oaid value and data holds the state, such as succ or timeout; both go to
	 * the listeners registered for "oaid".
	 */
	private void notifyOaidEvent(String message, String data) {
		SsjjFNParams parms = new SsjjFNParams();
		parms.put("eventName", "oaid");
		parms.put("eventState", data);
		parms.put("oaid", message);
		FNEventManager.getInstance().notifyAll("oaid", parms);
	}

	/**
	 * Flag 0 is the default Base64 mode, and the bytes become text in the platform's default
	 * charset.
	 */
	private String decodeBase64(String arg1) {
		return new String(Base64.decode(arg1, 0));
	}



}
