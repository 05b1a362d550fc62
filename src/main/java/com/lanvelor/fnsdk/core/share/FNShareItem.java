/*
 * Share payload extending SsjjFNParams with public typed fields. shareType holds one of the six
 * TYPE_ constants, which the factory pairs with the matching content fields.
 */
package com.lanvelor.fnsdk.core.share;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public class FNShareItem extends SsjjFNParams {

    private static final long serialVersionUID = 2546580472107476093L;

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_IMAGE_WITH_TEXT = "imageWithText";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_KAKAO = "kakao";

    /**
     * Every string field starts as "", so an unset field reads as empty rather than null unless a
     * caller assigns null.
     */
    public String shareType = "";   //分享类型（text,image,imageWithText,video,link,kakao）
    public String shareTo = "";
    public String shareScene = "";
    public String uid = "";
    public String roleId = "";
    public String roleName = "";
    public String serverId = "";
    public String action = "";
    public String tag = "";

    public String title = "";
    public String desc = "";
    public String link = "";
    public String imagePath = "";
    public String imageUrl = "";    //http链接
    public String thumbPath = "";
    public String videoPath = "";

    /**
     * Defaults to true; only the kakao factory builder changes it.
     */
    public boolean isCompress = true;

    public String kakaoButtonText = "";
    public String kakaoButtonLink = "";

}
