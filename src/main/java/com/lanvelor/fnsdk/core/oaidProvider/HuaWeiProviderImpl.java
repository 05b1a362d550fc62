package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Huawei phones: the device-id service of HMS Core publishes the OAID in the global settings.
 * Without that package the provider stays unusable.
 */
class HuaWeiProviderImpl implements IImeiOaidProvider {

	private boolean available = false;

	@Override
	public boolean init(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
			available = true;
		} catch (Throwable e) {
			available = false;
		}
		return available;
	}

	@Override
	public void getImeiOaid(Activity context, IImeiOaidCallback callback) {
		try {
			String oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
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
