package com.welvaren.net;

/*
 * 初始化回调
 */
public interface SsjjInitListener
{
	/**初始化
	  */
	public void intCallBack(int ret,String result);
}
