package com.lanvelor.fnsdk.core.listener;

/**
 * Update-check callback with one no-argument method per outcome listed below, plus onException,
 * the only method carrying a message string.
 */
public interface SsjjFNUpdateListener {
    //检查新版本失败
    void onCheckVersionFailure();
    //无新版本
    void onNotNewVersion();
    //强制更新
    void onForceUpdateLoading();
    //非强制更新
    void onNormalUpdateLoading();
    //无SD卡，更新失败
    void onNotSDCard();
    //用户取消强更
    void onCancelForceUpdate();
    //用户取消普通更新
    void onCancelNormalUpdate();
    //网络异常
    void onNetWorkError();
    void onException(String msg);
}
