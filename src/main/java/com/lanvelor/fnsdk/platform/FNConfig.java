package com.lanvelor.fnsdk.platform;

/**
 * 渠道配置（模拟渠道）
 */
public class FNConfig {

	/**
	 * Mock channel identifiers, public and writable at run time.
	 */
	public static String fn_gameId = "1000";

	public static String fn_platformId = "100";

	public static String fn_platformTag = "demo";

}
