/*
 * Concrete subclass of ApiClass that adds nothing beyond calling the parent constructor.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.core.ApiClass;

public class FNCustomApi extends ApiClass {

	public FNCustomApi() {
		super();
	}
	
}
