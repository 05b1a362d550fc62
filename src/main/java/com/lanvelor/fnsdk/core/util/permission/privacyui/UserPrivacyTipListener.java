package com.lanvelor.fnsdk.core.util.permission.privacyui;

/**
 * 隐私弹窗按钮回调
 */
public interface UserPrivacyTipListener {
    // 同意
    void onClickAgree();

    // 不同意
    void onClickDisagree();

    // 不同意后的提示中点击退出游戏
    void onExitGame();

    // 不同意后的提示中点击再想想，回到隐私弹窗
    void onTipClickWait();
}
