/*
 * Answers system and platform info queries and shows toasts. Each info getter fills an FNParam,
 * passes it to the callback with SUCC and also returns it serialized as JSON, so callers can use
 * either channel; getStorageRoot returns the plain path instead. The storage root is computed once
 * and cached for the life of the instance. A toast is queued onto the UI thread and reported as
 * succeeded before it is shown.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.File;
import java.util.Set;

/**
 * 系统相关功能api实现
 */
public class SystemInfoApi extends ApiClass {

	/**
	 * Stays null until the first getStorageRoot call and is never recomputed afterwards.
	 */
	private String storageRoot = null;

	/**
	 * 弹出Toast，内容取 param.content，为空时取 param.text
	 */
	public void toast(FNParam params, FNBack back) {
		if (params == null) {
			if (back != null) {
				back.onBack(FNCode.FAIL, "param is null", null);
			}
			return;
		}

		// Success is reported right after queueing, so the callback fires even if the toast later
		// finds no context to show in.
		FNSDK.runOnUiThread(new ToastTask(this, params));
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", params);
		}

	}


	/**
	 * 获得FN平台相关信息。
	 *
	 * 结果说明： fngid, fnpid, fnpidraw, fnptag, fnptagraw, channelFN, channelSY,
	 * cid, aid, oid, projectId, ssrc, skwid, fngtag, fnpidunion
	 */
	public String getPlatformInfo(FNParam params, FNBack back) {
		FNParam result = new FNParam();
		result.put("fngid", FNInfo.getFNGid());
		result.put("fnpid", FNInfo.getFNPid());
		result.put("fnpidraw", FNInfo.getRawFNPid());
		result.put("fnptag", FNInfo.getFNPTag());
		result.put("fnptagraw", FNInfo.getRawFNPTag());
		result.put("channelFN", FNInfo.getFNChannel());
		result.put("channelSY", FNInfo.getSYChannel());

		// These values come from the generic key lookup rather than from dedicated getters.
		result.put("cid", FNInfo.getValue("cid"));
		result.put("aid", FNInfo.getValue("aid"));
		result.put("oid", FNInfo.getValue("oid"));
		result.put("projectId", FNInfo.getValue("projectId"));
		result.put("ssrc", FNInfo.getValue("ssrc"));
		result.put("skwid", FNInfo.getValue("skwid"));
		result.put("fngtag", FNInfo.getValue("fngtag"));
		result.put("fnpidunion", FNInfo.getValue("fnpidunion"));

		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", result);
		}

		return result.toJson();
	}

	/**
	 * 获得设备信息。
	 *
	 * 结果说明： param.deviceId = 设备ID param.deviceName = 设备名 param.networkName =
	 * 当前的网络 param.operatorName = 运营商 param.appVersion = app的版本号
	 * param.sdkVersion = sdk的版本号
	 */
	public String getDeviceInfo(FNParam params, FNBack back) {
		FNParam result = new FNParam();
		result.put("deviceId", FNInfo.getDeviceId(FNSDK.getContext(params)));
		result.put("deviceName", FNInfo.getDeviceName());
		result.put("deviceType", FNInfo.getDeviceType());
		result.put("networkName", FNInfo.getNetworkName(FNSDK.getContext(params)));
		result.put("operatorName", SsjjFNLogManager.getInstance().getMno());
		result.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
		result.put("sdkVersion", "3.1.8.70.6");

		// A null release string is replaced with an empty one, so the key is always present.
		result.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "": android.os.Build.VERSION.RELEASE);
		Context c = FNSDK.getContext(params);
		// Without a context the package name is empty rather than null.
		result.put("packageName", c != null ? c.getPackageName() : "");
		result.put("oaid", FNInfo.getValue("oaid"));
		result.put("deviceIdRaw", FNInfo.getValue("deviceIdRaw"));
		result.put("mnqTag", FNInfo.getValue("mnqTag"));
		result.put("appName", FNInfo.getValue("appName"));
		result.put("phoneBrand", FNInfo.getValue("phoneBrand"));
		// This uses the no-argument context lookup, not the one taken from params.
		result.put("initDeviceId", FNCustomEventMgr.getInstance().getRandDid(FNSDK.getContext()));

		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", result);
		}

		return result.toJson();
	}

	/**
	 * 获得存储卡的路径 若存在SD用SD，不存在则用Data
	 */
	public String getStorageRoot(FNParam params, FNBack back) {
		if (storageRoot == null) {
			// External storage is used when its directory exists; otherwise the data directory is
			// used. For example, on a device with no external storage the cached root becomes the
			// data directory path.
			storageRoot = Environment.getExternalStorageDirectory().toString();
			if (!new File(storageRoot).exists()) // sd卡不存在
				storageRoot = Environment.getDataDirectory().toString();
		}

		if (back != null) {
			FNParam result = new FNParam();
			// The path is stored as the param's result value.
			result.putResult(storageRoot);
			back.onBack(FNCode.SUCC, "succ", result);
		}

		return storageRoot;
	}

	/**
	 * 获得FN相关信息。
	 *
	 * param 中的每个键为需要获得的信息名字，返回这些名字对应的值。
	 */
	public String getFNInfo(FNParam params, FNBack back) {
		if (params == null) {
			if (back != null) {
				// Null params give the callback an empty param and return an empty string rather
				// than null.
				back.onBack(FNCode.FAIL, "param is null", new FNParam());
			}
			return "";
		}

		FNParam result = new FNParam();

		Set<String> keys = params.map().keySet();
		// Only the keys are read and any values passed in are ignored. For example, params with
		// keys cid and oid give a result with exactly those two keys, each filled by
		// FNInfo.getValue.
		for (String key : keys) {
			result.put(key, FNInfo.getValue(key));
		}

		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", result);
		}

		return result.toJson();
	}

}
