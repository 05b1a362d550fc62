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
			String oaid = (String) getOaidMethod.invoke(idProvider, context);
			if (!TextUtils.isEmpty(oaid)) {
				HashMap<String, String> results = new HashMap<String, String>();
				results.put(OAID_KEY, oaid);
				callback.onSucceed(getClass().getName() + " :获取oaid成功", results);
				return;
			}
			callback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空");
		} catch (Throwable e) {
			callback.onfaild(getClass().getName() + " :获取oaid失败 " + e);
		}
	}

	@Override
	public boolean isVali() {
		return available;
	}
}
