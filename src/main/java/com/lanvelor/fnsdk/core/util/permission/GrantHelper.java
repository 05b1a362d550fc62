package com.lanvelor.fnsdk.core.util.permission;

/**
 * Callbacks for one permission request. Only onGranted and onDenied must be implemented; the text
 * getters default to null for titles and content and to "" for button labels.
 */
public abstract class GrantHelper {

    /**
     * 是否需要自定义权限申请对话框，默认是
     * @return 是否需要自定义权限申请对话框
     */
    public boolean needShowCustomRequestDialog() {
        // The custom request dialog is on by default, while the custom explain dialog below is off
        // by default.
        return true;
    }

    /**
     * 授权通过回调
     * @param permissions 已经存在或已授权的权限
     */
    public abstract void onGranted(String[] permissions);

    /**
     * 授权拒绝回调
     * @param permissions 已拒绝的权限
     */
    public abstract void onDenied(String[] permissions);

    /**
     * 是否需要用自定义权限说明对话框？
     * 如需要，重载此方法，并返回true
     * @return 是否需要申请权限说明对话框
     */
    public boolean needShowCustomExplainDialog() {
        return false;
    }

    /**
     * 获取权限说明标题
     * @param permissions 未授权的权限
     * @return 图文说明标题
     */
    public String explainTitle(String[] permissions) {
        // Callers must handle null here and in explainContent, rationalTitle and rationalContent.
        return null;
    }

    /**
     * 获取权限拒绝理由描述
     * @param permissions 未授权的权限
     * @return 图文说明内容
     */
    public String explainContent(String[] permissions) {
        return null;
    }

    /**
     * 获取弹窗权限说明拒绝按钮文本
     */
    public String explainNegativeBtnText() {
        return "";
    }

    /**
     * 获取弹窗权限说明请求按钮文本
     */
    public String explainPositiveBtnText() {
        return "";
    }

    /**
     * 获取二次权限请求理由弹窗的标题
     */
    public String rationalTitle(String[] permissions) {
        return null;
    }

    /**
     * 获取二次权限请求理由弹窗的文案
     */
    public String rationalContent(String[] permissions) {
        return null;
    }

    /**
     * 获取二次权限请求理由弹窗的拒绝按钮文案
     */
    public String rationalNegativeBtnText() {
        return "";
    }

    /**
     * 获取二次权限请求理由弹窗的请求按钮文案
     */
    public String rationalPositiveBtnText() {
        return "";
    }

}
