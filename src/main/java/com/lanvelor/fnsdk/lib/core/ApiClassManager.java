/*
 * Registers reflected methods and dispatches calls to them by lowercased name. Each add creates
 * one instance of the class and puts its eligible methods in a new map appended to apiMaps.
 * supportedNames collects the names for isSupport. invoke walks the maps in add order and calls
 * every match, so one name can reach several classes.
 */
package com.lanvelor.fnsdk.lib.core;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ApiClassManager
{
	/** 存储的方法映射关系 */
	private final List<Map<String, ApiMethod>> apiMaps = new ArrayList<Map<String, ApiMethod>>();
	/** 是否包含某个方法 */
	private final Set<String> supportedNames = new HashSet<String>();
	
	/**
	 * 存储的方法节点类
	 */
	private final class ApiMethod
	{
		private ApiMethod(Object target, Method method)
		{
			this.target = target;
			this.method = method;
			this.methodName = method == null ? "" : method.getName();
		}
		
		/** 方法所属对象 */
		private Object target;
		/** 方法反射类 */
		private Method method;
		/** 方法名 */
		private String methodName;
	}	
	
	/**
	 * ApiMethod MAP 的 key 和 api 名称的比较方式
	 * 
	 * @param name 源名称
	 * @return 转义后的名称
	 */
	private String normalizeName(String name)
	{
		if(name == null)
		{
			return null;
		}
		
		return name.toLowerCase();
	}
	
	/**
	 * 添加 ApiClass 的子类
	 * @param apiClass ApiClass 的子类
	 */
	public final void add(Class<? extends ApiClass> apiClass)
	{
		// The map is appended even when the class yields no instance or no methods, so there is
		// one map per add call, in call order.
		Map<String, ApiMethod> apiMap = new LinkedHashMap<String, ApiMethod>();
		apiMaps.add(apiMap);
		
		Method[] methods = apiClass.getDeclaredMethods();
		if(methods != null)
		{
			Object instance = null;
			try
			{
				// Needs a no-argument constructor. If that fails, instance stays null but the
				// methods are still registered, so later calls to them fail inside invoke.
				instance = apiClass.newInstance();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			
			for(Method method : methods)
			{
				int modify = method.getModifiers();
				if(Modifier.isStatic(modify) || Modifier.isFinal(modify) || Modifier.isPrivate(modify))
				{
					continue;
				}
				
				method.setAccessible(true);
				ApiMethod apiMethod = new ApiMethod(instance, method);
				// Only declared methods are scanned, so inherited ones are not registered.
				// Overloads share one lowercased key, so only one of them is kept per class.
				apiMap.put(normalizeName(apiMethod.methodName), apiMethod);				
				supportedNames.add(normalizeName(apiMethod.methodName));
			}
		}		
	}
	
	/**
	 * 通过类名加载
	 * @param className 类名
	 */
	public final void add(String className)
	{
		try
		{
			add((Class<? extends ApiClass>) Class.forName(className));
		}
		catch(Throwable t)
		{
			LogUtil.e("add apiClass fail, not found class " + className);
		}
	}
	
	/**
	 * 调用某方法
	 * @param methodName 方法名
	 * @param args 方法参数
	 * @return 方法返回值
	 */
	public final Object invoke(String methodName, Object ... args)
	{
		if(methodName == null || methodName.isEmpty())
		{
			return null;
		}
		
		// Example: if two added classes both declare login, invoke("Login", ...) runs both in add
		// order and returns the second result unless it was null.
		methodName = normalizeName(methodName);
		
		Object result = null;
		Object rs = null;
		
		for(Map<String, ApiMethod> apiMap : apiMaps)
		{
			ApiMethod apiMethod = apiMap.get(methodName);
			if(apiMethod == null)
			{
				continue;
			}
			
			try
			{
				// args go straight to Method.invoke, so their count and types must match the
				// registered method.
				rs = apiMethod.method.invoke(apiMethod.target, args);
			}
			catch(Throwable t)
			{
				t.printStackTrace();
				
				// 调用异常时，若最后一个参数是 FNBack，则回调错误
				if(args != null && args.length > 0 && args[args.length - 1] != null && args[args.length - 1] instanceof FNBack)
				{
					@SuppressWarnings("rawtypes")
					FNBack back = (FNBack)args[args.length - 1];
					back.onBack(-1, "invoke exception: " + t.toString(), new FNParam());
				}
				
				// Stops at the first failure, skipping classes not yet reached and discarding
				// earlier results.
				return null;
			}
			
			if(rs != null)
			{
				result = rs;
			}
		}
		
		return result;
	}
	
	/**
	 * 是否包括某函数
	 * @param methodName 方法名
	 * @return 是否包括此方法
	 */
	public final boolean isSupport(String methodName)
	{
		return methodName == null || methodName.isEmpty() ? false : supportedNames.contains(normalizeName(methodName));
	}
	
	/**
	 * 删除某函数
	 * @param methodName 方法名
	 */
	public final void removeSupport(String methodName)
	{
		// Only hides the name from isSupport; the method stays in apiMaps and invoke still calls
		// it.
		supportedNames.remove(normalizeName(methodName));
	}
	
	public void reset()
	{
		apiMaps.clear();
		supportedNames.clear();
	}
}
