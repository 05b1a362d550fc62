package com.lanvelor.fnsdk.lib.core;

/**
 * 注入到 FNSDK 的类必须继承此类
 * 此类中所有非 private 修饰的非 static 非 final 方法都会被加入到 FNSDK 中
 * 方法参数和返回值请尽量使用基本类型
 */
public abstract class ApiClass
{
}
