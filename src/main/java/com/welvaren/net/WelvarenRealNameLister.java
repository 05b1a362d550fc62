/*
 * Real-name result callback with status, message and map, plus implicitly public static final
 * constants.
 */
package com.welvaren.net;

import java.util.Map;

public interface WelvarenRealNameLister {
	static final int SUCCESS = 1;

	static final String KEY_AGE = "age"; // 年龄
	static final String KEY_ID_NUMBER = "idNumber"; // ID卡号码

	void onRealNameCallback(int status, String message, Map values);
}
