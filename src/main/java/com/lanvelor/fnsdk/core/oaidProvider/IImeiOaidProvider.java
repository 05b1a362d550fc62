/*
 * Contract for identifier sources: init loads the backing library, isVali reports usability, and
 * getImeiOaid answers through the callback.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;

public  interface  IImeiOaidProvider{
	String OAID_KEY = "oaid";
	String IMEI_KEY = "imei";
	String ANDROID_ID_KEY = "androidId";

	boolean init(Context context) ;

	void getImeiOaid( Activity context, IImeiOaidCallback calllback);
	boolean isVali();
	String DEFAULT_VALUE = "0000000000000";
	int SUCC = 0;
}
