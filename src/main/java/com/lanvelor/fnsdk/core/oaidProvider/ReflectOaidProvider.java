/*
 * Gets the oaid through MdidSdkHelper, using the listener and supplier types from
 * com.bun.miitmdid.interfaces. init resolves these classes and the InitSdk method and stores them
 * in fields that initSdk and the proxy handler reuse; unlike the other library providers, it makes
 * no InitEntry call. getImeiOaid calls InitSdk with a dynamic listener proxy. The proxy reports
 * the oaid, and a listed error code reports failure.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

class ReflectOaidProvider implements IImeiOaidProvider{
	
	/** 第三方oaid sdk中方法init参数接口 */
	private Class<?> listenerInterface;
	/** 第三方oaid sdk中方法init所在类 */
	private Class<?> listenerClass;
	/** 第三方oaid sdk中方法init的providerImpl参数的提供者 */
	private Class<?> supplierClass;
	/** 第三方oaid sdk中方法init */
	private Method initMethod;
	
	/**
	 * Cleared in init; the callback receives this same map instance.
	 */
	HashMap<String,String> results = new HashMap<String,String>();

	/**
	 * Set by init and cleared when a reflective call fails; getImeiOaid fails at once while it is
	 * false.
	 */
	boolean available = false;
	
	public ReflectOaidProvider() {
		super();
	}
	
	/**
	 * Needs listenerInterface and initMethod from a successful init. It returns 0 when the call
	 * throws, after reporting that failure itself.
	 */
	private int initSdk(Activity context, IImeiOaidCallback callback) {
		int resultCode = 0;
		try {
			InvocationHandler invocationHandler = new ReflectOaidInvocationHandler(callback);

			Object proxy = Proxy.newProxyInstance(ReflectOaidProvider.class.getClassLoader(), new Class<?>[] { listenerInterface }, invocationHandler);
			
			Object result =  initMethod.invoke(null, context, true, proxy);
			
			resultCode = (Integer) result;
			
		} catch (Throwable exception) {
			available = false;
			callback.onfaild(getClass().getName() + "获取oaid失败;反射调用getDeviceIds报错");
		}
		return resultCode;

	}

	@Override
	public void getImeiOaid(Activity context, IImeiOaidCallback callback) {
		if (!available) {
			callback.onfaild(getClass().getName()+ " :接口不可用，获取失败");
			return;
		}

		int resultCode = initSdk(context, callback);
		LogUtil.i(getClass().getName()+ " :返回的状态码为：" + resultCode);

		// error codes returned by InitSdk
		if (1008616 == resultCode || 1008615 == resultCode
				|| 1008613 == resultCode
				||1008612 == resultCode
				||1008611 == resultCode
				) {
		} else {
			// Codes outside the list, including 0 from a throwing initSdk, leave the result to the
			// listener proxy.
			return;
		}
		// Reached only for the five listed codes.
		callback.onfaild(getClass().getName() + "获取oaid失败;返回code报错" + resultCode);
	}

	/**
	 * Each call resolves the fields again. If a lookup fails partway, the earlier fields keep
	 * their new values, but available is false, so they go unused.
	 */
	public boolean init(Context context) {
		try {
			results.clear();
			listenerInterface = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");// 接口类
			listenerClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
			supplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
			initMethod = listenerClass.getMethod("InitSdk", Context.class, boolean.class, listenerInterface);
			available = true;
			LogUtil.i(getClass().getName()+ "当前版本可用");
		} catch (Throwable exception) {
			LogUtil.i(getClass().getName()+ "当前版本不可用");
			this.available = false;
		}

		return available;
	}

	@Override
	public boolean isVali() {
		return available;
	}
	
	
	/**
	 * Every method called on the proxy is handled as the result callback, with the second argument
	 * taken as the id supplier.
	 */
	class ReflectOaidInvocationHandler implements InvocationHandler {
		private IImeiOaidCallback callback;

		public ReflectOaidInvocationHandler(IImeiOaidCallback callback) {
			this.callback = callback;
		}

		public Object invoke(Object object, Method method, Object[] objects) throws Throwable {

			try {
				// Uses supplierClass, which the outer provider resolved in init.
				Method oaidMethod = supplierClass.getMethod("getOAID");
				Object idSupplierImpl = objects[1];
				
				if(objects[1] ==null) {
					if (callback != null) {
						callback.onfaild(getClass().getName()+ " :获取oaid失败，idSupplier为空");
					}
					return null;
				}
				
				String oaid = (String) oaidMethod.invoke(idSupplierImpl);

				LogUtil.i(getClass().getName() + "反射调用的获取结果是..." + objects[0] + " oaid: " + oaid);

				// The default goes in first, so the shared map still holds a value when the
				// supplier's oaid is empty.
				results.put(IImeiOaidProvider.OAID_KEY, IImeiOaidProvider.DEFAULT_VALUE);
				if (!TextUtils.isEmpty(oaid)) {
					results.put(IImeiOaidProvider.OAID_KEY, oaid);
					callback.onSucceed(getClass().getName()+ " :获取oaid成功", results);
				} else {
					callback.onfaild(getClass().getName()+ " :获取oaid失败，oaid为空");
				}
			} catch (Throwable exception) {
				// Marking the provider unusable makes the manager's next selection look for
				// another provider.
				available = false;
				callback.onfaild(getClass().getName() + " 获取oaid失败动态代理函数报错");
			}
			return null;
		}

	}
}
