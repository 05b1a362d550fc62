package com.welvaren.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with no behaviour of its own; permission results are dropped.
 */
public class SdkGrantActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
