/*
 * Holds one static, pipe-separated string of share platform keys.
 */
package com.lanvelor.fnsdk.core.share;

final class ShareConstants {
	public static String supportedPlatforms = "wechat|tencent|weibo|facebook|vk|kakao|twitter|line"; // 支持的平台列表|分隔
}
