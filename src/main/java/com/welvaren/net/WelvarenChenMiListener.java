package com.welvaren.net;

import java.util.Map;

/**
 * 防沉迷的接口
 */
public interface WelvarenChenMiListener
{
	/**
	 * 返回防沉迷的消息
	 * @param status 状态码
	 * @param descript 描述
	 * @param values  通用键值信息
	 */
	public boolean onChenMiCallback(int status,String descript,Map values);
}
