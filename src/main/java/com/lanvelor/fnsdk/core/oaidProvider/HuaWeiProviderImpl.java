package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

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
			XiaoMiProviderImpl.answer(this, Settings.Global.getString(context.getContentResolver(), "pps_oaid"), callback);
		} catch (Throwable e) {
			callback.onfaild(getClass().getName() + " :获取oaid失败 " + e);
		}
	}

	@Override
	public boolean isVali() {
		return available;
	}
}
