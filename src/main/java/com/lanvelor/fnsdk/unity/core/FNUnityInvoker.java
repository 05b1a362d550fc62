/*
 * Holds the default target used to deliver results to Unity. setCallbackDefault stores a game
 * object name and a method name in a new UnityBackHolder, whose back sends the JSON with
 * UnityPlayer.UnitySendMessage. init clears the holder, so the names must be set again after init.
 */
package com.lanvelor.fnsdk.unity.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.unity3d.player.UnityPlayer;

public class FNUnityInvoker {
	
	private UnityBackHolder	mBackDefault = null;

	public FNUnityInvoker() {
	}

	public UnityBackHolder getCallback() {
		return mBackDefault;
	}

	public void init(Context context) {
		mBackDefault = null;
	}

	public static class UnityBackHolder {
		private String u3dFuncName;
		private String objectName;

		public UnityBackHolder() {
		}

		/**
		 * Returns false without sending when either name is blank. A send that throws is logged
		 * and still returns true.
		 */
		public boolean back(String json) {
			if (objectName == null || objectName.trim().length() == 0 || u3dFuncName == null
					|| u3dFuncName.trim().length() == 0)
				return false;
			
			try
			{
				UnityPlayer.UnitySendMessage(objectName, u3dFuncName, json);
			}
			catch (Throwable e)
			{
				LogUtil.e("callback to u3d error: " + e);
			}
			return true;
		}
	}
	

	/**
	 * Null or blank names are rejected and the previous holder is kept.
	 */
	public boolean setCallbackDefault(String u3dFuncName, String objectName) {
		if (u3dFuncName == null || u3dFuncName.trim().length() == 0 || objectName == null
				|| objectName.trim().length() == 0)
			return false;

		UnityBackHolder holder = new UnityBackHolder();
		holder.objectName = objectName;
		holder.u3dFuncName = u3dFuncName;
		mBackDefault = holder;
		return true;
	}

}
