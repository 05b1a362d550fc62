/*
 * Adapts the Unity invoker for Laya: init and default-callback setup do nothing, and every result
 * goes to one LayaBackHolder that passes the string on to FNSDKLaya.callLaya.
 */
package com.lanvelor.fnsdk.laya.sdk;

import android.content.Context;

import com.lanvelor.fnsdk.unity.core.FNUnityInvoker;

public class FNLayaInvoker extends FNUnityInvoker
{
	private UnityBackHolder mBackDefault = new LayaBackHolder();
	
	@Override
	public void init(Context context)
	{
		
	}
	
	@Override
	public boolean setCallbackDefault(String code, String apiName)
	{
		// Ignores both arguments and reports success every time.
		return true;
	}
	
	@Override
	public UnityBackHolder getCallback()
	{
		return mBackDefault;
	}
	
	public static class LayaBackHolder extends FNUnityInvoker.UnityBackHolder
	{
		@Override
		public boolean back(String result)
		{
			FNSDKLaya.callLaya(result);
			return true;
		}
	}
}
