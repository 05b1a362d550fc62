/*
 * Holds keyed values in two insertion-ordered maps, one for strings and one for objects, next to
 * the public fields of a subclass. get(String) is the central lookup: it tries exact keys, then
 * keys ignoring case, then public fields. The typed get converts its text by the type of the
 * default value. copyFrom and toString walk the declared fields captured in the constructor. JSON
 * work is handed to EntityJsonMapper, and parse creates an instance and fills it from a JSON
 * string.
 */
package com.lanvelor.fnsdk.lib.core;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class FNEntity
{
	/**
	 * Fields declared by the runtime class only, taken once per instance; inherited fields are not
	 * included.
	 */
	private final Field[] FIELDS;
	private final Map<String, String> mMapStr = new LinkedHashMap<String, String>();
	private final Map<String, Object> mMapObj = new LinkedHashMap<String, Object>();
	
	protected Field[] FIELDS()
	{
		return FIELDS != null ? FIELDS : new Field[0];
	}
	
	private static Field[] getFields(@SuppressWarnings("rawtypes") Class clz)
	{
		return clz != null ? clz.getDeclaredFields() : new Field[0];
	}
	
	public FNEntity()
	{
		this.FIELDS = getFields(getClass());
	}
	
	public void copyFrom(FNEntity entity)
    {
    	// Does nothing for null. Otherwise it merges rather than replaces, so keys held only by
    	// this object survive.
    	if(entity == null)
    	{
    		return;
    	}
    	
    	// 先复制两个 MAP
    	this.mMapStr.putAll(entity.mMapStr);
    	this.mMapObj.putAll(entity.mMapObj);
    	
    	// 再复制自己类中的字段
    	if(this.FIELDS != null)
    	{
    		// Private, static and final fields are skipped. A field that cannot be read or set,
    		// such as when the source is a different class, is left as it was and no error is
    		// reported.
    		for(Field f : FIELDS)
        	{
        		int modify = f.getModifiers();
            	if(Modifier.isStatic(modify) || Modifier.isFinal(modify) || Modifier.isPrivate(modify))
            	{
            		continue;
            	}
            	
            	try
            	{
            		Object newVal = f.get(entity);
            		f.set(this, newVal);
            	}
            	catch(Throwable t)
            	{
            	}
        	}
    	}
    }
	
	public void clear()
	{
		this.mMapStr.clear();
		this.mMapObj.clear();
	}
	
	public Map<String, String> map()
	{
		// Returns the live map, so edits through it change this entity.
		return mMapStr;
	}
	
	public Map<String, Object> mapObj()
	{
		return mMapObj;
	}
	
	public void put(String key, String value)
	{
		if(key == null)
		{
			return;
		}
		
		mMapStr.put(key, value);
	}
	
	public String get(String key)
	{
		if(key == null)
		{
			return null;
		}
		
		// The first non-null wins, in this order: exact string key, exact object key via toString,
		// string key ignoring case, object key ignoring case, then public fields. Example: after
		// put("Name", "a"), get("name") misses both exact lookups and returns "a" from the scan
		// that ignores case.
		String value = mMapStr.get(key);
		if(value == null)
		{
			Object valueObj = mMapObj.get(key);
			if(valueObj != null)
			{
				value = valueObj.toString();
			}
		}
		
		// 忽略大小写查找字符串 MAP
		if(value == null)
		{
			Set<Entry<String, String>> entrys = mMapStr.entrySet();
			if(entrys != null)
			{
				for(Entry<String, String> entry : entrys)
				{
					if(key.equalsIgnoreCase(entry.getKey()))
					{
						value = entry.getValue();
						break;
					}
				}
			}
		}
		
		// 忽略大小写查找对象 MAP
		if(value == null)
		{
			Set<Entry<String, Object>> entrys = mMapObj.entrySet();
			if(entrys != null)
			{
				for(Entry<String, Object> entry : entrys)
				{
					if(key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null)
					{
						value = entry.getValue().toString();
						break;
					}
				}
			}
		}
		
		// Fields are read only when neither map holds the exact key, so a key stored with a null
		// value returns null without reaching the fields.
		if(value == null && !mMapStr.containsKey(key) && !mMapObj.containsKey(key))
		{
			Field field = null;
			try
			{
				// 先按名称精确获取 public 字段
				field = getClass().getField(key);
			}
			catch(Throwable e)
			{
			}
			
			int modify = 0;
			
			try
			{
				// getField also finds inherited public fields. If the exact match is static or
				// final, null is returned without the scan that ignores case.
				if(field != null)
				{
					modify = field.getModifiers();
					if(Modifier.isStatic(modify) || Modifier.isFinal(modify) || Modifier.isPrivate(modify))
					{
						return value;
					}
					
					Object val = field.get(this);
					
					if(val != null)
					{
						value = val + "";
					}
				}
				else
				{
					Field[] fields = getClass().getFields();
					if(fields != null && fields.length > 0)
					{
						// 忽略大小写查找 public 字段
						for(Field f : fields)
						{
							modify = f.getModifiers();
			            	if(Modifier.isStatic(modify) || Modifier.isFinal(modify) || Modifier.isPrivate(modify))
			            	{
			            		continue;
			            	}
			            	
				            if(key.equalsIgnoreCase(f.getName()))
			            	{
				            	Object val = f.get(this);
				            	if(val != null)
								{
									value = val + "";
								}
				            	
				            	break;
			            	}
						}
					}
				}
			}
			catch(Throwable t)
			{
			}
		}
		
		return value;
	}
	
	public <T> T get(String key, T defaultValue)
	{
		// A null default is only logged, and every path then returns null, since no type branch
		// below matches null.
		if(defaultValue == null)
		{
			LogUtil.e("FNParam 的 get 默认值不能为null，因为null无法识别类型，导致返回值也返回null -> FNParam.get(" + key + ", " + defaultValue + ")");
		}
		
		String value = get(key);
		
		// Blank values count as missing, so "  " gives the default.
		if(value == null || value.trim().length() == 0)
		{
			return defaultValue;
		}
		
		try
		{
			Object tmp = value;
			
			// Example: get("count", 0) returns 12 for "12" but 0 for "abc", because the
			// NumberFormatException is caught below.
			if(defaultValue instanceof Integer)
			{
				tmp = Integer.valueOf(value);
			}
			else if(defaultValue instanceof Boolean)
			{
				// Only "true" or "1", in any case, give true; any other non-blank text gives
				// false, not the default.
				tmp = "true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value);
			}
			else if(defaultValue instanceof Long)
			{
				tmp = Long.valueOf(value);
			}
			else if(defaultValue instanceof Float)
			{
				tmp = Float.valueOf(value);
			}
			else if(defaultValue instanceof Double)
			{
				tmp = Double.valueOf(value);
			}
			else if(defaultValue instanceof Short)
			{
				tmp = Short.valueOf(value);
			}
			else if(defaultValue instanceof Byte)
			{
				tmp = Byte.valueOf(value);
			}
			else if(!(defaultValue instanceof String))
			{
				// Defaults of other types, such as a list, always come back unchanged; a String
				// default gets the raw text.
				return defaultValue;
			}
			
			return (T)tmp;
		}
		catch(Throwable t)
		{
			return defaultValue;
		}
	}
	
	public void putObj(String key, Object value)
	{
		if(key == null)
		{
			return;
		}
		
		mMapObj.put(key, value);
	}
	
	public Object getObj(String key)
	{
		if(key == null)
		{
			return null;
		}
		
		// Uses the same order as get, exact key first and then ignoring case, but only over the
		// object map and without conversion.
		Object value = mMapObj.get(key);
		
		if(value == null)
		{
			Set<Entry<String, Object>> entrys = mMapObj.entrySet();
			if(entrys != null)
			{
				for(Entry<String, Object> entry : entrys)
				{
					if(key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null)
					{
						value = entry.getValue();
						break;
					}
				}
			}
		}
		
		return value;
	}
	
	public List<String> keys()
	{
		// Copies the key set, so changing the returned list leaves the map alone.
		List<String> keys = new ArrayList<String>();
		keys.addAll(mMapStr.keySet());
		return keys;
	}
	
	public List<String> objKeys()
	{
		List<String> keys = new ArrayList<String>();
		keys.addAll(mMapObj.keySet());
		return keys;
	}
	
	public String toJson()
	{
		return toJsonObject().toString();
	}
	
	public JSONObject toJsonObject()
	{
		return EntityJsonMapper.toJsonObject2(this, true);
	}
	
	private void fromJson(JSONObject json, String string)
	{
		EntityJsonMapper.fillFromJson(this, json, string);
	}
	
	public void fromJson(String json)
	{
		// Blank input is ignored and JSON that fails to parse is only printed; in both cases the
		// existing content is kept.
		if(json == null || json.trim().length() <= 0)
		{
			return;
		}
		
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			fromJson(jsonObj, json);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public void fromJson(JSONObject json)
	{
		fromJson(json, null);
	}
	
	public static <T extends FNEntity> T parse(Class<T> clz, String json)
	{
		if(clz == null)
		{
			return null;
		}
		
		FNEntity entity = null;
		
		try
		{
			// Needs an accessible no-argument constructor; if creation fails, null is returned
			// rather than an exception thrown.
			entity = (FNEntity)clz.newInstance();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		
		if(entity != null)
		{
			entity.fromJson(json);
		}
		
		return (T)entity;
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder(1024);
		
		result.append("[");
		
		// Falls back to all public fields, inherited ones included, when the class declares none.
		Field[] binds = FIELDS;
		if(binds == null || binds.length == 0)
		{
			binds = getClass().getFields();
		}
		
		if(binds != null)
		{
			for(Field field : binds)
			{
				int modify = field.getModifiers();
            	if(Modifier.isStatic(modify) || Modifier.isFinal(modify) || Modifier.isPrivate(modify))
            	{
            		continue;
            	}
            	
            	try
            	{
            		Object val = field.get(this);
                	String value = val + "";
                	
                	result.append(field.getName());
                	result.append("=");
                	result.append(value);
                	result.append(", ");
            	}
            	catch(Throwable t)
            	{
            		t.printStackTrace();
            	}
			}
		}
		
		Set<Entry<String, String>> entrys = map().entrySet();
		if(entrys != null)
		{
			for(Entry<String, String> entry : entrys)
			{
				result.append(entry.getKey());
				result.append("=");
				result.append(entry.getValue());
				result.append(", ");
			}
		}

		Set<Entry<String, Object>> entrys2 = mapObj().entrySet();
		if(entrys != null)
		{
			for(Entry<String, Object> entry : entrys2)
			{
				result.append(entry.getKey());
				result.append("=");
				result.append(entry.getValue());
				result.append(", ");
			}
		}
		
		// Drops the trailing ", " so the output reads like [a=1, k=v]; an entity with nothing to
		// show gives [].
		if(result.length() > 2 && result.charAt(result.length() - 2) == ',')
		{
			result.delete(result.length() - 2, result.length());
		}
		
		result.append("]");
		
		return result.toString();
	}
}
