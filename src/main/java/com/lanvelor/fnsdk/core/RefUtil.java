package com.lanvelor.fnsdk.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers. Every call catches any Throwable and returns null or does nothing, logging
 * the failure only when LogUtil.isLog() is on.
 */
public class RefUtil {
	/**
	 * 复制字段对象
	 * 
	 * @param source 
	 * @param target 
	 */
	public static void copyFields(Object source, Object target)
	{
		// Only public fields of the source's runtime class are copied, inherited ones included. A
		// set that fails, such as on a target of an unrelated class or on a final field, is
		// skipped and leaves that field unchanged.
		Field[] fields = source.getClass().getFields();

		if (fields == null) {
			return;
		}
		
		for (Field f : fields) {
			try {
				f.set(target, f.get(source));
			} catch (Throwable throwable) {
			}
		}
	}
	
	/**
	 * 获取实例或静态字段值
	 * 
	 * @param target 
	 * @param clsName
	 * @param fieldName
	 * @return
	 */
	public static Object getField(Object target, String clsName, String fieldName) 
	{
		try
		{
			// getDeclaredField searches clsName itself and not its superclasses. setAccessible
			// lets private fields be read. A null target reads a static field.
			Field f = Class.forName(clsName).getDeclaredField(fieldName);
			f.setAccessible(true);
			return f.get(target);
		}
		catch(Throwable e)
		{
			if (LogUtil.isLog()) {
				LogUtil.i("getField " + clsName + "." + fieldName + " fail: " + e);
			}
		}
		// A field that holds null also returns null, so callers cannot tell failure from a null
		// value.
		return null;
	}
	
	/**
	 * 获取静态字段值
	 * 
	 * @param clsName
	 * @param fieldName
	 * @return
	 */
	public static Object getStaticField(String clsName, String fieldName) {
		return getField(null, clsName, fieldName);
	}
	
	/**
	 * call method
	 * 
	 * @param target 
	 * @param cls 
	 * @param methodName 
	 * @param paramTypes 
	 * @param arguments 
	 * @return
	 */
	public static Object invoke(Object target, Class<?> cls, String methodName, Class<?>[] paramTypes, Object[] arguments)
	{
		try
		{
			// getMethod finds public methods only, inherited ones included. paramTypes must match
			// the declared types exactly, so int.class is not Integer.class. A null paramTypes
			// means no parameters.
			Method method = cls.getMethod(methodName, paramTypes);
			return method.invoke(target, arguments);
		}
		catch(Throwable e)
		{
			if (LogUtil.isLog()) {
				// A null cls makes getMethod throw, which is caught above, so the log falls back
				// to printing null.
				LogUtil.i("invoke " + (cls!=null?cls.getName():cls) + "." + methodName + "() fail: " + e);
			}
		}
		
		return null;
	}
	
	/**
	 * call method
	 * @param target 
	 * @param clsName 
	 * @param methodName 
	 * @param paramTypes
	 * @param arguments
	 * @return
	 */
	public static Object invoke(Object target, String clsName, String methodName, Class<?>[] paramTypes, Object[] arguments) 
	{
		try
		{
			Class<?> cls = Class.forName(clsName);
			return cls.getMethod(methodName, paramTypes).invoke(target, arguments);
		}
		catch(Throwable e)
		{
			if (LogUtil.isLog()) {
				LogUtil.i("invoke " + clsName + "." + methodName + "() fail: " + e);
			}
		}
		
		return null;
	}
	
	/**
	 * call method
	 * @param target
	 * @param methodName
	 * @param paramTypes
	 * @param arguments
	 * @return
	 */
	public static Object invoke(Object target, String methodName, Class<?>[] paramTypes, Object[] arguments)
	{
		try
		{
			// A null target throws here and is caught, so the call returns null.
			Class<?> cls = target.getClass();
			return cls.getMethod(methodName, paramTypes).invoke(target, arguments);
		}
		catch(Throwable e)
		{
			if (LogUtil.isLog()) {
				LogUtil.i("invoke " + (target!=null?target.getClass().getName():target) + "." + methodName + "() fail: " + e);
			}
		}
		
		return null;
	}
	
	/**
	 * invoke not to print NoSuchMethodException
	 * 
	 * @param target 
	 * @param methodName 
	 * @param paramTypes
	 * @param arguments 
	 * @return 
	 */
	public static Object invoke2(Object target, String methodName, Class<?>[] paramTypes, Object[] arguments)
	{
		try
		{
			Class<?> cls = target.getClass();
			return cls.getMethod(methodName, paramTypes).invoke(target, arguments);
		}
		catch(Throwable e)
		{
			// NoSuchMethodException is expected when probing optional methods, so it is not
			// logged. Other failures still are.
			if (LogUtil.isLog() && !(e instanceof NoSuchMethodException)) {
				LogUtil.i("invoke " + (target!=null?target.getClass().getName():target) + "." + methodName + "() fail: " + e);
			}
		}
		
		return null;
	}
	
	/**
	 * 执行静态方法
	 * @param cls
	 * @param methodName
	 * @param paramTypes
	 * @param arguments
	 * @return
	 */
	public static Object invokeStatic(Class<?> cls, String methodName, Class<?>[] paramTypes, Object[] arguments)
	{
		return invoke(null, cls, methodName, paramTypes, arguments);
	}
	
	/**
	 * 执行静态方法
	 * @param clsName
	 * @param methodName
	 * @param paramTypes
	 * @param arguments
	 * @return
	 */
	public static Object invokeStatic(String clsName, String methodName, Class<?>[] paramTypes, Object[] arguments)
	{
		return invoke(null, clsName, methodName, paramTypes, arguments);
	}
	
	/**
	 * 创建实例对象
	 * @param clsName
	 * @return
	 */
	public static Object newInstance(String clsName)
	{
		// This needs a public no-argument constructor.
		return newInstance(clsName, new Class[] {}, new Object[] {});
	}
	
	/**
	 * 创建实例对象
	 * @param clsName
	 * @param paramTypes
	 * @param arguments
	 * @return
	 */
	public static Object newInstance(String clsName, Class<?>[] paramTypes, Object[] arguments)
	{
		Object object = null;
		try
		{
			Class<?> cls = Class.forName(clsName);
			// getConstructor sees public constructors only, and paramTypes must match them
			// exactly.
			Constructor<?> constructor = cls.getConstructor(paramTypes);
			object = constructor.newInstance(arguments);
		}
		catch(Throwable e)
		{
			if (LogUtil.isLog()) {
				LogUtil.i("newInstance " + clsName + " fail: " + e);
			}
		}
		return object;
	}
	
	/**
	 * 设置实例字段值
	 * @param target
	 * @param clsName
	 * @param fieldName
	 * @param value
	 */
	public static void setField(Object target, String clsName, String fieldName, Object value)
	{
		try
		{
			Field f = Class.forName(clsName).getDeclaredField(fieldName);
			f.setAccessible(true);
			f.set(target, value);
		}
		catch(Throwable e)
		{
			if (LogUtil.isLog()) {
				LogUtil.i("setField " + clsName + "." + fieldName + " fail: " + e);
			}
		}
	}
	
	/**
	 * 设置静态字段值
	 * @param clsName
	 * @param fieldName
	 * @param value
	 */
	public static void setStaticField(String clsName, String fieldName, Object value)
	{
		setField(null, clsName, fieldName, value);
	}
	
}
