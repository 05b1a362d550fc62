/*
 * Parameter and result holder built on FNEntity. It can be made empty, as a copy of another param,
 * or from a JSON string. A return value is stored under the reserved key "_result_" and can be
 * read as a typed value, a String or a raw object.
 */
package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.lib.core.FNEntity;

import org.json.JSONObject;

/**
 * FNSDK 参数描述类
 * 
 */
public class FNParam extends FNEntity {

	/**
	 * 默认构造函数
	 */
	public FNParam() {
		super();
	}

	/**
	 * 复制构造函数
	 */
	public FNParam(FNParam fnParam) {
		super();
		// A null source gives an empty param instead of throwing.
		if (fnParam != null) {
			this.copyFrom(fnParam);
		}
	}

	/**
	 * json构造函数，解析失败时将字符串作为返回值保存
	 */
	public FNParam(String json) {
		super();
		// Null or empty input leaves the param empty. Any Throwable from parsing or from fromJson
		// is caught, and the raw string is then stored as the result. This way, text that isn't
		// JSON can still be read back through getResult.
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				this.fromJson(object);
			} catch (Throwable e) {
				this.putResult(json);
			}
		}
	}

	/*--- result方法 {*/
	/** 返回值的key值 */
	public static final String KEY_RESULT = "_result_";

	/**
	 * 获取返回值对象
	 * 
	 * @param defVal
	 *            返回的默认值
	 */
	@SuppressWarnings("unchecked")
	public <T> T getResult(T defVal) {
		return this.get(KEY_RESULT, defVal);
	}

	/**
	 * 获取返回值对象,默认返回null
	 */
	public String getResult() {
		return this.get(KEY_RESULT);
	}

	/**
	 * 获取返回值对象
	 */
    public Object getResultObj() {
        return this.getObj(KEY_RESULT);
    }

	/**
	 * 设置返回值对象
	 */
	public void putResult(String val) {
		this.put(KEY_RESULT, val);
	}

    public void putResultObj(Object val) {
        this.putObj(KEY_RESULT, val);
    }
	/*--- result方法 }*/

}
