/*
 * Gets the oaid through MdidSdkHelper, using the listener and supplier interfaces from the
 * com.bun.supplier package. init confirms that these classes exist, calls JLibrary.InitEntry and
 * sets available. getImeiOaid calls InitSdk with a dynamic proxy as listener, and the proxy reads
 * the oaid from the supplier object it receives. Failures reach the caller from the proxy, from a
 * throwing InitSdk call, or from the error-code check after InitSdk returns.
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

class MiitMdidSupplierProvider  implements  IImeiOaidProvider{
	
	/**
	 * Cleared in init; the callback is handed this same map instance, not a copy.
	 */
	HashMap<String,String> results = new HashMap<String,String>();

	/**
	 * Set by init and cleared when a reflective call fails. getImeiOaid reports failure at once
	 * while it is false.
	 */
	boolean available = false;
	
	public MiitMdidSupplierProvider() {
		
		
	}
	
	/**
	 * Returns InitSdk's status code, or 0 if the call throws. A failure is already reported in
	 * that case, and 0 does not match the listed codes, so it is not reported again.
	 */
	public int initSdk(Context context, IImeiOaidCallback callback) {
		int resultCode = 0;
		try {

			Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
			Class<?> iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");

			Method method = clazz.getMethod("InitSdk", Context.class, boolean.class, iIdentifierListenerClass);
			
			InvocationHandler invocationHandler = new MiitMdidSupplierInvocationHandler(callback);

			// Builds the listener at runtime from the library's own interface, so no compile-time
			// link to the library is needed.
			Object proxy = Proxy.newProxyInstance(MiitMdidSupplierProvider.class.getClassLoader(), new Class<?>[] { iIdentifierListenerClass }, invocationHandler);
			
			Object result =  method.invoke(null, context, true, proxy);
			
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
		if (1008615 == resultCode||
		1008613 == resultCode
		||1008612 == resultCode
				||1008611 == resultCode

				) {
		} else {
			// Any other code leaves the answer to the listener proxy.
			return;
		}
		// Reached only for the four listed codes, and reports them as a failure.
		callback.onfaild(getClass().getName() + "获取oaid失败;返回code报错" + resultCode);
	}
	
	@Override
	public boolean init(Context context) {
		try {
			results.clear();
			// These lookups only prove the classes are present; any missing class throws and marks
			// the provider unavailable.
			Class<?> clslisHandler = Class.forName("com.bun.supplier.IIdentifierListener");// 接口类
			Class<?> clsInitHandler = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
			Class<?> clsIdSupplier = Class.forName("com.bun.supplier.IdSupplier");
			Class<?> clazz = Class.forName("com.bun.miitmdid.core.JLibrary"); //获取库类
			Method method = clazz.getMethod("InitEntry", Context.class); //获取库中加载方法
			method.invoke(null, context);
			available = true;
			LogUtil.i(getClass().getName()+ " :库初始化成功");
			return true;
		} catch (Throwable exception) {
			exception.printStackTrace();
			LogUtil.i(getClass().getName()+ " :库初始化报错失败");
			available = false;
		}
		return false;
	}

	@Override
	public boolean isVali() {
		return available;
	}
	
	
	/**
	 * Every method called on the proxy is handled the same way, with the second argument taken as
	 * the id supplier.
	 */
	class MiitMdidSupplierInvocationHandler implements InvocationHandler {
		private IImeiOaidCallback callback;

		public MiitMdidSupplierInvocationHandler(IImeiOaidCallback callback) {
			this.callback = callback;
		}

		public Object invoke(Object object, Method method, Object[] objects) throws Throwable {

			try {
				Class<?> clsIdSupplier = Class.forName("com.bun.supplier.IdSupplier");
				Method oaidMethod = clsIdSupplier.getMethod("getOAID");
				Object idSupplierImpl = objects[1];
				
				if(objects[1] ==null) {
					if (callback != null) {
						callback.onfaild(getClass().getName()+ " :获取oaid失败，idSupplier为空");
					}
					return null;
				}
				
				String oaid = (String) oaidMethod.invoke(idSupplierImpl);

				LogUtil.i(method.getName() + "1_0_13反射调用的获取结果是..." + objects[0] + " oaid:" + oaid);

				// The default goes in first, so the shared map still holds a value when the
				// supplier returns an empty oaid.
				results.put(IImeiOaidProvider.OAID_KEY, IImeiOaidProvider.DEFAULT_VALUE);
				if (!TextUtils.isEmpty(oaid)) {
					results.put(IImeiOaidProvider.OAID_KEY, oaid);
					callback.onSucceed(getClass().getName()+ " :获取oaid成功", results);
				} else {
					callback.onfaild(getClass().getName()+ " :获取oaid失败，oaid为空");
				}
			} catch (Throwable exception) {
				// Marking the provider unusable lets the manager pick another provider the next
				// time it selects one.
				available = false;
				callback.onfaild(getClass().getName() + " 获取oaid失败动态代理函数报错");
			}
			return null;
		}

	}
}
