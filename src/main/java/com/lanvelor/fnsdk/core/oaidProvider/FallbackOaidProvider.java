/*
 * Adds nothing to ReflectOaidProvider, so it differs only in the class name its messages carry.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

class FallbackOaidProvider extends ReflectOaidProvider{
	
	public FallbackOaidProvider() {
	}

}
