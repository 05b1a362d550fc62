/*
 * Builds the platform product object from a loosely keyed FNParam and starts payment. The outcome
 * is routed through a pay listener adapter, which also receives this api and the original params.
 * A null param fails at once and never reaches the platform.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * zhifu相关功能api实现
 */
public class PayApi extends ApiClass {

	/**
	 * 支付。
	 *
	 * 参数说明： param.uid, param.productName, param.productDesc, param.price,
	 * param.productCount, param.rate（默认10）, param.productId, param.coinName,
	 * param.callbackInfo, param.serverId, param.roleName, param.roleId,
	 * param.level（为空时取 param.roleLevel）
	 */
	public void pay(FNParam params, FNBack back) {
		if (params == null) {
			if (back != null) {
				back.onBack(FNCode.FAIL, "param is null", null);
			}
			return;
		}

		SsjjFNProduct product = new SsjjFNProduct();
		product.uid = params.get("uid");
		product.productName = params.get("productName");
		product.productDesc = params.get("productDesc");
		product.price = params.get("price");
		product.productCount = params.get("productCount");
		// rate defaults to 10 when the caller does not supply it.
		product.rate = params.get("rate", 10);
		product.productId = params.get("productId");
		product.coinName = params.get("coinName");
		product.callbackInfo = params.get("callbackInfo");
		product.serverId = params.get("serverId");
		product.roleName = params.get("roleName");
		product.roleId = params.get("roleId");
		product.level = params.get("level");
		// level takes priority; roleLevel is read only when level is missing, so if both are given
		// roleLevel is ignored.
		if(product.level==null){
			product.level = params.get("roleLevel");
		}

		// The activity is resolved from params; a param that was not copied into the product can
		// still reach the adapter through params.
		SsjjFNSDK.getInstance().pay(FNSDK.getActivity(params), product,
				new PayListenerAdapter(this, back, params));
	}

}
