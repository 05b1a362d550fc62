/*
 * Looks up the id provider class by reflection once in init and keeps an instance and its getOAID
 * method. Each request calls that method, and answer turns the returned string into a success map
 * under OAID_KEY or a failure message.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Xiaomi phones: the system's id provider class answers getOAID. Elsewhere the class is absent and
 * the provider stays unusable.
 */
class XiaoMiProviderImpl implements IImeiOaidProvider {

	private Object idProvider;
	private Method getOaidMethod;
	private boolean available = false;

	@Override
	public boolean init(Context context) {
		try {
			Class<?> cls = Class.forName("com.android.id.impl.IdProviderImpl");
			// Needs a public no-arg constructor; failing here, like a missing class or method,
			// leaves available false.
			idProvider = cls.newInstance();
			getOaidMethod = cls.getMethod("getOAID", Context.class);
			available = true;
		} catch (Throwable e) {
			available = false;
		}
		return available;
	}

	@Override
	public void getImeiOaid(Activity context, IImeiOaidCallback callback) {
		try {
			// If init failed or never ran, getOaidMethod is null and the resulting exception is
			// reported through the catch as a failure.
			answer(this, (String) getOaidMethod.invoke(idProvider, context), callback);
		} catch (Throwable e) {
			callback.onfaild(getClass().getName() + " :获取oaid失败 " + e);
		}
	}

	/** 把读到的 oaid 交给回调，为空时算失败；HuaWeiProviderImpl 也用 */
	static void answer(IImeiOaidProvider provider, String oaid, IImeiOaidCallback callback) {
		// A null result also counts as empty.
		if (TextUtils.isEmpty(oaid)) {
			callback.onfaild(provider.getClass().getName() + " :获取oaid失败，oaid为空");
			return;
		}
		HashMap<String, String> results = new HashMap<String, String>();
		results.put(OAID_KEY, oaid);
		// Messages use the passed provider's class name, so a call from HuaWeiProviderImpl reports
		// that class.
		callback.onSucceed(provider.getClass().getName() + " :获取oaid成功", results);
	}

	@Override
	public boolean isVali() {
		return available;
	}
}
