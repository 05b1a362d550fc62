/*
 * Wraps an SsjjFNUpdateListener so it can also serve as a WelvarenVersionUpdateListener,
 * forwarding each update callback only when isEnable allows it. Two wrappers linked with
 * setOtherListener coordinate through two per-instance flags, hasRun and isCallbackSelf, so that
 * once one wrapper has delivered to its listener the other stops delivering. Every flag decision
 * runs under a lock on the class, which all instances share.
 */
package com.lanvelor.fnsdk.platform;

import android.util.Log;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenVersionUpdateListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateListenerWrapper implements SsjjFNUpdateListener, WelvarenVersionUpdateListener {
	
	/**
	 * The peer wrapper; each setOtherListener call sets it in one direction only, so mutual
	 * coordination needs the call on both wrappers.
	 */
	protected UpdateListenerWrapper mWrapper;
	private final AtomicBoolean mHasRun = new AtomicBoolean(false);
	private final AtomicBoolean mCallbackSelf = new AtomicBoolean(false);
	private String mTag;
	
	private final SsjjFNUpdateListener mListener;
	private boolean isLog = false;
	
	public UpdateListenerWrapper(SsjjFNUpdateListener listener) {
		mListener = listener;
		mTag = "";
	}
	
	public void enableLog(boolean enableLog) {
		enableLog(enableLog, "");
	}
	
	public void enableLog(boolean enableLog, String tag) {
		isLog = enableLog;
		mTag = (tag==null?"":tag);
	}
	
	private boolean isLog() {
		return isLog;
	}

	/**
	 * 设置另一个监听器，与本监听器互相协调回调
	 * 
	 * @param listener
	 */
	public final void setOtherListener(UpdateListenerWrapper listener) {
		mWrapper = listener;
	}

	/**
	 * 是否已收到过回调
	 */
	public final boolean hasRun() {
		return mHasRun.get();
	}

	/**
	 * 是否已回调给自身的监听器
	 */
	public final boolean isCallbackSelf() {
		return mCallbackSelf.get();
	}

	private final void setRun() {
		mHasRun.set(true);
	}

	private final void setCallbackSelf() {
		mCallbackSelf.set(true);
	}

	/**
	 * 判断本次回调是否应传给自身的监听器
	 */
	private final boolean isEnable(boolean isPerhaps) {
		// With no peer, every callback passes. With a peer, nothing passes once the peer has
		// delivered; otherwise a definitive callback (isPerhaps false) passes at once, while a
		// tentative one passes only if this wrapper already delivered or the peer has already
		// received a callback. Example: A gets onNotNewVersion first and is held back but marked
		// run; B then gets the same callback and delivers; from then on A delivers nothing.
		boolean canLoad = false;
		synchronized (UpdateListenerWrapper.class) {
			boolean selfCanLoad = mWrapper == null
					|| !mWrapper.isCallbackSelf()
					&& (isCallbackSelf() || !isPerhaps || mWrapper.hasRun());

			canLoad = selfCanLoad;
			// Marked as run even when suppressed, which is what lets the peer's later tentative
			// callback through.
			setRun();
			if (canLoad) {
				setCallbackSelf();
			}
		}
		return canLoad;
	}
	@Override
	public void onNotNewVersion() {
		if (isEnable(true)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onNotNewVersion");
			mListener.onNotNewVersion();
		}
	}

	@Override
	public void onNotSDCard() {
		if (isEnable(false)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onNotSDCard");
			mListener.onNotSDCard();
		}
	}

	@Override
	public void onCancelForceUpdate() {
		if (isEnable(false)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onCancelForceUpdate");
			mListener.onCancelForceUpdate();
		}
	}

	@Override
	public void onCancelNormalUpdate() {
		if (isEnable(false)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onCancelNormalUpdate");
			mListener.onCancelNormalUpdate();
		}
	}

	@Override
	public void onCheckVersionFailure() {
		if (isEnable(true)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onCheckVersionFailure");
			mListener.onCheckVersionFailure();
		}
	}

	@Override
	public void onForceUpdateLoading() {
		if (isEnable(false)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onForceUpdateLoading");
			mListener.onForceUpdateLoading();
		}
	}

	@Override
	public void onNormalUpdateLoading() {
		if (isEnable(false)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onNormalUpdateLoading");
			mListener.onNormalUpdateLoading();
		}
	}

	@Override
	public void onNetWorkError() {
		if (isEnable(true)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onNetWorkError");
			mListener.onNetWorkError();
		}
	}

	@Override
	public void onException(String exception) {
		if (isEnable(true)) {
			if(isLog()) Log.i("fnsdk", "fnsdk: " + mTag + ", onException，" + exception);
			mListener.onException(exception);
		}
	}

	@Override
	public void onWelvarenException(WelvarenException ex) {
		// String concatenation turns the exception into its toString text, or "null", which then
		// goes through onException's tentative rule.
		onException("" + ex);
	}

}
