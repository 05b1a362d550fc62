/*
 * Loads the fnupdate native library when the class loads and declares its patch functions.
 */
package com.lanvelor.fnsdk.core.update;

public class FNUpdateJni {

	static {
		System.loadLibrary("fnupdate");
	}
	
	/**
	 * 合并补丁文件
	 */
	public static native int patchApk(String oldApkPath, String newApkPath,
			String patchPath, int bsPatchParseMode);
	
	public static native boolean init();
}
