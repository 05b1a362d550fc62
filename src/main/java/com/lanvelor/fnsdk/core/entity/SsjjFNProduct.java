/*
 * Carries one purchase request: product, price, role and server fields plus callback info, with a
 * copy constructor and a toString for logging.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 商品对象
 */
public class SsjjFNProduct extends SsjjFNParams{

	public static final String KEY_PRODUCT_ID_RAW = "productIdRaw";
	
	public String uid;
	public String serverId;
	public String roleId;
	public String productId;
	public String roleName;
	public String productCount;
	public String productName;
	public String productDesc;
	public String coinName;
	/**
	 * rate and payWay start at 1 and -1, and the copy constructor keeps these defaults when it is
	 * given null.
	 */
	public int rate = 1;
	public String price;
	public String callbackInfo;

	public String level;
	public String gameName;
	public int payWay = -1;

	public SsjjFNProduct() {
	}
	
	/**
	 * 拷贝商品对象的构造方法
	 * @param product 待拷贝商品对象
	 */
	public SsjjFNProduct(SsjjFNProduct product){
		// Copies only the fields declared in this class; anything held by the SsjjFNParams base
		// stays as its constructor set it.
		if(null!=product){
			this.uid = product.uid;
			this.callbackInfo = product.callbackInfo;
			this.coinName = product.coinName;
			this.gameName = product.gameName;
			this.level = product.level;
			this.payWay = product.payWay;
			this.price = product.price;
			this.productCount = product.productCount;
			this.productDesc = product.productDesc;
			this.productId = product.productId;
			this.productName = product.productName;
			this.rate = product.rate;
			this.roleId = product.roleId;
			this.roleName = product.roleName;
			this.serverId = product.serverId;
		}
	}
	
	@Override
	public String toString() {
		// Prints ten fields; roleId, roleName, level, gameName and payWay are left out.
		String ret = "";

		ret += "\n uid = " + uid;
		ret += "\n serverId = " + serverId;
		ret += "\n price = " + price;
		ret += "\n productId = " + productId;
		ret += "\n productCount = " + productCount;
		ret += "\n productName = " + productName;
		ret += "\n productDesc = " + productDesc;
		ret += "\n coinName = " + coinName;
		ret += "\n rate = " + rate;
		ret += "\n callbackInfo = " + callbackInfo;

		return ret;
	}

}
