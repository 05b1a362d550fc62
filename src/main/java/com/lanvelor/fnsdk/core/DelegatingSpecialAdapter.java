/*
 * Forwards special-channel calls to an optional delegate adapter and does nothing when no delegate
 * is set. Most methods log the call name before forwarding. The delegate is installed through
 * setDelegate, so calls made before that are dropped, not queued. The generic invoke path adds a
 * fallback: four real-name actions go to the FNRealNameManager singleton whenever the delegate is
 * absent or does not report support for them. isSurportApi reports those four as always supported.
 * Any Throwable raised inside invoke, including one from the delegate, is caught and printed so it
 * never reaches the caller.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.realName.FNRealNameManager;

import java.io.File;

class DelegatingSpecialAdapter extends SsjjFNSpecialAdapter {

    /**
     * Channel-specific adapter that receives the forwarded calls. While it is null, every override
     * below is a no-op, and isSurportApi only recognises the four built-in real-name actions.
     */
    private SsjjFNSpecialAdapter delegate = null;

    /**
     * Replaces the delegate without synchronization. Passing null switches the adapter back to
     * no-op forwarding. Calls already dispatched to the previous delegate are unaffected.
     */
    protected void setDelegate(SsjjFNSpecialAdapter l) {
        delegate = l;
    }

    @Override
    public void init(Activity activity, SsjjFNAdapter mFNAdapter) {
        // init is forwarded without a log line, unlike the other pass-through methods.
        if (delegate != null) {
            delegate.init(activity, mFNAdapter);
        }
    }

    @Override
    public void cwEntryThirdNearbyUser(Activity activity) {
        if (delegate != null) {
            LogUtil.i("cwEntryThirdNearbyUser");
            delegate.cwEntryThirdNearbyUser(activity);
        }
    }

    @Override
    public void momoGetUserInfo(SsjjFNSpecialAdapter.MomoGetUserInfoListener callback) {
        if (delegate != null) {
            LogUtil.i("momoGetUserInfo");
            delegate.momoGetUserInfo(callback);
        }
    }

    @Override
    public void momoGetUserInfo(String momoUid, SsjjFNSpecialAdapter.MomoGetUserInfoListener callback) {
        if (delegate != null) {
            LogUtil.i("momoGetUserInfo, " + momoUid);
            delegate.momoGetUserInfo(momoUid, callback);
        }
    }

    @Override
    public void momoShareToFeed(Activity activity, String content, File imageFile, String jumpUrl,
                                SsjjFNSpecialAdapter.MomoShareListener callback) {
        if (delegate != null) {
            LogUtil.i("momoShareToFeed");
            delegate.momoShareToFeed(activity, content, imageFile, jumpUrl, callback);
        }
    }

    @Override
    public void momoShareToFriend(Activity activity, String friendId, String content, String imageUrl, SsjjFNSpecialAdapter.MomoShareListener callback) {
        if (delegate != null) {
            LogUtil.i("momoShareToFriend");
            delegate.momoShareToFriend(activity, friendId, content, imageUrl, callback);
        }
    }

    @Override
    public void momoGetFriendList(int requestCount, SsjjFNSpecialAdapter.MomoFriendListListener callback) {
        if (delegate != null) {
            LogUtil.i("momoGetFriendList");
            delegate.momoGetFriendList(requestCount, callback);
        }
    }

    @Override
    public void momoShowUserCenterLogo(Activity activity, int locationX) {
        if (delegate != null) {
            LogUtil.i("momoShowUserCenterLogo");
            delegate.momoShowUserCenterLogo(activity, locationX);
        }
    }

    @Override
    public void momoHideUserCenterLogo(Activity activity) {
        if (delegate != null) {
            LogUtil.i("momoHideUserCenterLogo");
            delegate.momoHideUserCenterLogo(activity);
        }
    }

    @Override
    public void momoShowUserCenter(Activity activity) {
        if (delegate != null) {
            LogUtil.i("momoShowUserCenter");
            delegate.momoShowUserCenter(activity);
        }
    }

    @Override
    public void momoFeedback(Activity activity) {
        if (delegate != null) {
            LogUtil.i("momoFeedback");
            delegate.momoFeedback(activity);
        }
    }

    @Override
    public void momoGetShareWithUiItent(Activity activity, int process, String shareType, String shareUrl, String titleName, SsjjFNSpecialAdapter.MomoShareListener callback) {
        if (delegate != null) {
            LogUtil.i("momoGetShareWithUiItent");
            delegate.momoGetShareWithUiItent(activity, process, shareType, shareUrl, titleName, callback);
        }
    }

    @Override
    public void qihooRegRealName(Activity activity, SsjjFNSpecialAdapter.QihooRegRealNameListener listener) {
        if (delegate != null) {
            LogUtil.i("qihooRegRealName");
            delegate.qihooRegRealName(activity, listener);
        }
    }

    @Override
    public void qihooQueryAntiAddiction(Activity activity, SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener listener) {
        if (delegate != null) {
            LogUtil.i("qihooQueryAntiAddiction");
            delegate.qihooQueryAntiAddiction(activity, listener);
        }
    }

    @Override
    public void qihooShare(Activity activity, SsjjFNSpecialAdapter.QihooShareInfo info, SsjjFNSpecialAdapter.QihooShareListener listener) {
        if (delegate != null) {
            LogUtil.i("qihooShare");
            delegate.qihooShare(activity, info, listener);
        }
    }

    @Override
    public void yybShare(Activity activity, SsjjFNSpecialAdapter.YybShareInfo info, SsjjFNSpecialAdapter.YybShareListener listener) {
        if (delegate != null) {
            LogUtil.i("yybShare");
            delegate.yybShare(activity, info, listener);
        }
    }

    @Override
    public void yybShareWithPhoto(Activity activity, SsjjFNSpecialAdapter.YybShareInfo info, SsjjFNSpecialAdapter.YybShareListener listener) {
        if (delegate != null) {
            LogUtil.i("yybShareWithPhoto");
            delegate.yybShareWithPhoto(activity, info, listener);
        }
    }

    @Override
    public void wxLogin(Activity activity) {
        if (delegate != null) {
            LogUtil.i("wxLogin");
            delegate.wxLogin(activity);
        }
    }

    @Override
    public void ucShowVipPage(Activity activity, SsjjFNSpecialAdapter.UCShowVipPageListener listener) {
        if (delegate != null) {
            LogUtil.i("ucShowVipPage");
            delegate.ucShowVipPage(activity, listener);
        }
    }

    @Override
    public void invoke(Activity activity, final String action, SsjjFNParams params, SsjjFNListener callback) {
        // Logged before the null check, so the action name appears even when nothing handles it.
        LogUtil.i("SsjjFNSpecial.invoke -> " + action);

        try {
            // The delegate receives the call first whenever it is present, whether or not it
            // supports the action. The real-name fallback below is decided afterwards from
            // isSurportApi.
            if (delegate != null) {
                delegate.invoke(activity, action, params, callback);
            }

            // 委托未支持时，由本类处理以下实名接口
            if (delegate == null || !delegate.isSurportApi(action)) {
                // Both listener-style actions share one manager entry point, which is also given
                // the action string. An action outside the four names here that the delegate does
                // not support gets no handling, and this class never calls its callback.
                if (action.equals("getRealNameInfo") || action.equals("setCallbackRealNameStateListener")) {
                    FNRealNameManager.getInstance().setRealNameStateListener(activity, action, params, callback);

                } else if (action.equals("submitCustomRealNameInfo")) {
                    FNRealNameManager.getInstance().submitCustomRealNameInfo(activity, action, params, callback);

                } else if (action.equals("cancelCustomRealName")) {
                    FNRealNameManager.getInstance().cancelCustomRealName(activity, action, params, callback);

                }
            }

        } catch (Throwable e) {
            // A Throwable from the delegate or the manager stops further handling, and the
            // callback is not invoked here on failure.
            e.printStackTrace();
        }
    }

    /**
     * Example: isSurportApi("cancelCustomRealName") returns true even with no delegate, while
     * isSurportApi("wxLogin") with no delegate returns false. action must be non-null, because
     * equals is called on it.
     */
    @Override
    public boolean isSurportApi(String action) {
        // 以下实名接口始终支持
        if (action.equals("getRealNameInfo") || action.equals("setCallbackRealNameStateListener")
                || action.equals("submitCustomRealNameInfo") || action.equals("cancelCustomRealName")) {
            return true;
        }

        if (delegate != null) {
            // The delegate decides every other action, so support for channel features depends
            // entirely on the installed adapter.
            return delegate.isSurportApi(action);
        }

        return false;
    }

}
