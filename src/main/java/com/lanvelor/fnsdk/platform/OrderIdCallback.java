/*
 * Receives the result of an order id request and stores the id joined with the product's uid as
 * the adapter's FN order id. Failures are only logged under the tag mFNSDKOrderId.
 */
package com.lanvelor.fnsdk.platform;

import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

class OrderIdCallback implements SsjjFNOrderListener {

    final PayOrderParamsListener requestListener;
	
    OrderIdCallback(PayOrderParamsListener paramsListener) {
        this.requestListener = paramsListener;
    }
    

	/**
	 * For orderId 123 and uid 42 the stored value is 123_42.
	 */
	@Override
	public void onCompleted(Bundle bundle) {
		// Stores "<orderId>_<uid>".
		FNAdapterDemo.setFnOrderId(requestListener.demo, bundle.getString("orderId") + "_" + this.requestListener.product.uid);
	}

	@Override
	public void onException(SsjjFNException ssjjFNException) {
        Log.d("mFNSDKOrderId", ssjjFNException.getMessage());
	}
	
}
