/*
 * Status codes shared by the callbacks, with helpers that test for exact equality. Any other
 * value, such as the 3, 5 or 6 sent by the user listener, makes all three helpers return false.
 */
package com.lanvelor.fnsdk.lib.sdk;

/**
 * 统一的回调状态码（值）
 * 
 */
public class FNCode {

	/** 成功 */
	public static final int SUCC = 1;

	/** 失败 */
	public static final int FAIL = -1;

	/** 取消 */
	public static final int CANCEL = -2;

	public static boolean isSucc(int code) {
		return code == SUCC;
	}

	public static boolean isFail(int code) {
		return code == FAIL;
	}

	public static boolean isCancel(int code) {
		return code == CANCEL;
	}
}
