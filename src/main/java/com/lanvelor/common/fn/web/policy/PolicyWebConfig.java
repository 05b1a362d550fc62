package com.lanvelor.common.fn.web.policy;

/**
 * How a policy or customer-service page is shown.
 */
public class PolicyWebConfig {
    public String url;
    // 全屏，否则以窗口打开
    public boolean isFullScreen = true;
    // 跟随APP屏幕方向
    public boolean isFollowAppScreenOrientation = true;
    // 显示导航栏（返回、关闭）
    public boolean isShowNavigationBar = false;
}
