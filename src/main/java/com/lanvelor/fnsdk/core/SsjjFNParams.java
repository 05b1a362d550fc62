/*
 * Serializable key-value parameter bag built on FNEntity, adding copy construction, cloning and
 * JSON parsing into new instances.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.lib.core.FNEntity;

import java.io.Serializable;

public class SsjjFNParams extends FNEntity implements Serializable {
	private static final long serialVersionUID = -2149631257558741230L;

	public SsjjFNParams() {
	}

	/**
	 * A null source gives an empty instance.
	 */
	public SsjjFNParams(SsjjFNParams params) {
		if (params != null) {
			copyFrom(params);
		}
	}

	/**
	 * @see SsjjFNParams#put(String, String)
	 */
	@Deprecated
	public void add(String name, String value) {
		put(name, value);
	}

	/**
	 * @see SsjjFNParams#putObj(String, Object)
	 */
	@Deprecated
	public void addObj(String name, Object o) {
		putObj(name, o);
	}

	/**
	 * Builds a fresh instance through copyFrom instead of Object.clone.
	 */
	@Override
	public SsjjFNParams clone() {
		SsjjFNParams o = new SsjjFNParams();
		o.copyFrom(this);
		return o;
	}

	/**
	 * Leaves this instance unchanged and returns a new one filled from the JSON string.
	 */
	public SsjjFNParams parse(String s) {
		SsjjFNParams fnParam = new SsjjFNParams();
		fnParam.fromJson(s);
		return fnParam;
	}

}
