/*
 * Maps the game's product ids to platform product ids, and back, using the asset list
 * fnres/game/fn_productid.list. The list is loaded lazily on first use, and an empty or missing
 * list makes both lookups return their input.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SsjjFNProductIdConvertManager {

	/**
	 * Created eagerly when the class loads.
	 */
	private static SsjjFNProductIdConvertManager _instance = new SsjjFNProductIdConvertManager();
	private Map<String, ProductIdEntry> productIdMap = null;
	private Map<String, String> rawIdMap = null;

	private class ProductIdEntry {
		String rawId;
		String productId;
		String extra;
	}

	/**
	 * Entries are "raw,product[,extra]" separated by ";". Whitespace and <br/> are stripped, and
	 * full-width comma and semicolon become ASCII, so "a1, p1；a2，p2,x" gives a1→p1 and a2→p2 with
	 * extra x. A list with no comma after its first character is ignored.
	 */
	private void loadProductIdList(Activity activity) {
		productIdMap = new HashMap<String, ProductIdEntry>();
		rawIdMap = new HashMap<String, String>();
		String listRaw = SsjjFNUtility.readTextFromAssets(activity,
				"fnres/game/fn_productid.list");
		if (listRaw != null && listRaw.trim().length() > 0
				&& listRaw.indexOf(",") > 0) {
			LogUtil.i("found productId list");
			listRaw = listRaw.trim().replace("\n", "").replace("\r", "")
					.replace("\t", "").replace(" ", "").replace("，", ",")
					.replace("；", ";").replace("<br/>", "");
			for (String line : listRaw.split(";")) {
				String[] ab = line.split(",");
				if (ab.length > 1 && ab[0] != null && ab[0].trim().length() > 0
						&& ab[1] != null && ab[1].trim().length() > 0) {
					ProductIdEntry entry = new ProductIdEntry();
					entry.rawId = ab[0];
					entry.productId = ab[1];
					if (ab.length > 2) {
						entry.extra = ab[2];
					}
					// The reverse map is keyed by platform id, and duplicate ids keep the last
					// line.
					rawIdMap.put(entry.productId, entry.rawId);
					productIdMap.put(ab[0], entry);
				} else {
					LogUtil.i("productId list err: " + line);
				}
			}
		}
	}

	/**
	 * 获取实例
	 */
	public static SsjjFNProductIdConvertManager getInstance() {
		return _instance;
	}

	/**
	 * 把productId转化为平台的商品ID
	 */
	public String convert(Activity activity, String productId) {
		if (productIdMap == null) {
			loadProductIdList(activity);
		}
		if(productIdMap.size() == 0){
			return productId;
		}
		String p = productId;
		// Ids not in the list are returned unchanged, and extra is only logged.
		ProductIdEntry entry = productIdMap.get(productId);
		if (entry != null && entry.productId != null
				&& entry.productId.trim().length() > 0) {
			p = entry.productId;
			LogUtil.i("productId: " + productId + " -> " + p + " | "
					+ entry.extra);
		}
		return p;
	}

	/**
	 * 由程序中的productId反查实际的ProductId
	 */
	public String getRawProductId(Activity activity, String productId)
			throws NoSuchMethodException {
		if (rawIdMap == null) {
			loadProductIdList(activity);
		}
		if(rawIdMap.size() == 0){
			return productId;
		}
		// Once a list is loaded, an unknown id returns null rather than the input.
		productId = rawIdMap.get(productId);
		LogUtil.i("rwaProductId:" + productId);
		return productId;
	}

	/**
	 * 重载后会重新检索fnres/game/fn_productid.list作为productId转换表
	 */
	public void reset() {
		// Only productIdMap is cleared. getRawProductId keeps the old reverse map until convert
		// reloads both.
		productIdMap = null;
	}
}
