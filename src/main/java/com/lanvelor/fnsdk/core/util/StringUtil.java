/*
 * Builds random strings of a given length, looks up string resources in a requested language, and
 * offers small string checks. The random builders pick a character class per position, then a
 * character within it. A length of zero or less yields an empty string.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public class StringUtil {
	
	public static final String UTF_8 = "UTF-8";

	/**
	 * 生成指定长度的随机字符串
	 */
	public static String getHexRandomString(int length) {
		// Each position is, with even odds, a lowercase letter from
		// `Math.round(Math.random()*5+97)` or a digit 0-9. The rounding covers codes 97..102, 'a'
		// to 'f', so the output uses only hex characters. The end codes get half the weight of the
		// inner ones: 97 comes only from d below 97.5, so 0.1 of letter picks.
		Random random = new Random();
		StringBuffer sf = new StringBuffer();
		
		for (int i = 0; i < length; i++) {
			int num = random.nextInt(2);
			
			switch (num) {
			case 0:
				double d = Math.random() * 5 + 97;
				sf.append((char)Math.round(d));
				break;
			case 1:
				String a = String.valueOf((new Random()).nextInt(10));
				sf.append(a);
				break;
			default:
				break;
			}
		}
		
		return sf.toString();
	}
	
	public static String getRandomCharAndNum(int length) {
		Random random = new Random();
		StringBuffer sf = new StringBuffer();
		
		for (int i = 0; i < length; i++) {
			// Three even-odds cases: codes 65..90 ('A'-'Z'), 97..122 ('a'-'z') or a digit.
			// Rounding gives 'A', 'Z', 'a' and 'z' half the weight of the other letters.
			int num = random.nextInt(3);
			
			String nextChar = null;
			switch (num) {
			case 0:
				double d = Math.random() * 25 + 65;
				nextChar = String.valueOf((char)(Math.round(d)));
				break;
			case 1:
				d = Math.random() * 25 + 97;
				nextChar = String.valueOf((char)Math.round(d));
				break;
			case 2:
				nextChar = String.valueOf((new Random()).nextInt(10));
				break;
			}
			
			if (nextChar != null) {
				sf.append(nextChar);
			}
		}
		
		return sf.toString();
	}
	
	/**
	 * 生成指定长度的随机字符串
	 */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuffer sf = new StringBuffer();
		
		for (int i = 0; i < length; i++) {
			// Letters only, upper or lower case with even odds, over the same rounded code ranges
			// as `getRandomCharAndNum`.
			int num = random.nextInt(2);
			
			String nextChar = null;
			switch (num) {
			case 0:
				double d = Math.random() * 25 + 65;
				nextChar = String.valueOf((char)(Math.round(d)));
				break;
			case 1:
				d = Math.random() * 25 + 97;
				nextChar = String.valueOf((char)Math.round(d));
				break;
			}
			
			if (nextChar != null) {
				sf.append(nextChar);
			}
		}
		
		return sf.toString();
	}
	
	public static String getString(Activity mContext, int id) {
		return getString(mContext, id, "");
	}

	/**
	 * With an empty `lanTip`, the Activity's current resources are used. Otherwise "zh-CN" or
	 * "zh_CN" splits into language "zh" and country "CN". A tag with no separator, such as "en",
	 * is used whole as the language with an empty country. Any exception in the localized lookup
	 * falls back to the current resources.
	 */
	public static String getString(Activity mContext, int id, String lanTip) {
		if (mContext == null) {
			return "";
		}

		String country = "";
		try {
			if (!isStringEmpty(lanTip)) {
				if (lanTip.contains("-")) {// zh-CN类型
					String[] split = lanTip.split("-");
					// A tag such as "zh-" splits to one part and "a-b-c" to three, so both clear
					// the language and the lookup runs with an empty Locale.
					if (split.length != 2) {
						lanTip = "";
					} else {
						lanTip = split[0];
						country = split[1];
					}
				} else if (lanTip.contains("_")) {
					String[] split = lanTip.split("_");
					if (split.length != 2) {
						lanTip = "";
					} else {
						lanTip = split[0];
						country = split[1];
					}
				}
				Configuration cfg = new Configuration(mContext.getResources().getConfiguration());
				cfg.setLocale(new Locale(lanTip, country));
				Context createConfigurationContext = mContext.createConfigurationContext(cfg);
				return createConfigurationContext.getResources().getString(id);
			}
		} catch (Exception e) {
		}
		return mContext.getResources().getString(id);
	}
	
	public static boolean isHtml(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Case-insensitive; both an opening "<html" and a closing "</html>" must appear, in
			// any order.
			if (str.toLowerCase().contains("<html") && (str.toLowerCase().contains("</html>"))) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isStringEmpty(final String s) {
		if (s == null || s.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 字符串不为null、不为""且不为"uk"
	 */
	public static boolean isValue(String str) {
		return str != null && str.length() > 0 && !"uk".equals(str);
	}
	
	public static String replaceSpace(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}

		// Removes only newline, carriage return, tab and plain space; other whitespace characters
		// stay.
		String replace = str.replace("\n", "");
		replace = replace.replace("\r", "");
		replace = replace.replace("\t", "");
		replace = replace.replace(" ", "");
		return replace;
	}
}
