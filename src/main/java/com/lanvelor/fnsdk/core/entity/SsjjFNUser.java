package com.lanvelor.fnsdk.core.entity;

/**
 * 用户实体类
 * 
 */
public class SsjjFNUser {

	public String uid = ""; // UID
	public String name = ""; // 用户昵称
	public String ext = ""; // 扩展参数（保留）
}
