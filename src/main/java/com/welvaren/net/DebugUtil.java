/*
 * Switches for debug logging and toasts, all read on each call. debug logs when debugEnabled or
 * devEnabled is set. dev logs when devEnabled is set or the marker file was found at class load.
 * toast shows only when toastEnabled is set. All flags start false. They are protected, so code in
 * the same package can change them.
 */
package com.welvaren.net;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DebugUtil {
	
	protected static boolean debugEnabled = false;
	protected static boolean toastEnabled = false;
	protected static boolean devEnabled = false;
	protected static boolean externalDebugFile = false;
	
	static {
		// Only a file named welvaren.debug at the root of mounted external storage turns on dev
		// logging. Any exception leaves the flag false.
		try {
			String status = Environment.getExternalStorageState();
			if(status.equals(Environment.MEDIA_MOUNTED)) {
				String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
				File f = new File(sdDir + "/welvaren.debug");
				externalDebugFile = f.exists();
			}
		} catch(Exception e) {
			
		}
	}
	
	public static void closeDebug() {
		debugEnabled = false;
	}
	
	public static void debug(String tag, String message) { 
		if(debugEnabled || devEnabled) {
			// Every debug line is prefixed "sdk: ".
			Log.d(tag,"sdk" + ": " + message);
		}
	}
	
	public static void dev(String tag, String message) {
		if(devEnabled || externalDebugFile) {
			// dev lines carry both the "sdk: " and "[sdk]:" prefixes, which sets them apart from
			// debug lines.
			Log.i(tag,"sdk" + ": " + "[sdk]:" + message);
		}
	}
	
	public static void openDebug() { 
	}
	
	public static void toast(Context context, String message) {
		if(toastEnabled) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
