/*
 * Holds five share strings, each empty rather than null by default, with a toString that lists
 * them as comma-separated name:value pairs.
 */
package com.lanvelor.fnsdk.core.share.price;

public class SharePriceConfig {
	public String url = "";
	public String iconurl = "";
	public String title = "";
	public String desc = "";
	public String qrcode = "";
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("url:").append(url).append(", ");
		sb.append("iconurl:").append(iconurl).append(", ");
		sb.append("title:").append(title).append(", ");
		sb.append("desc:").append(desc).append(", ");
		sb.append("qrcode:").append(qrcode);
		return sb.toString();
	}
}
