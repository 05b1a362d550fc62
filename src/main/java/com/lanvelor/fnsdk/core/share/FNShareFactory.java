/*
 * Static builders for FNShareItem: each sets shareType and the fields that type uses, then stamps
 * uid, role id, role name and server id read from SsjjFNLogManager at that moment. Fields a
 * builder does not set keep the item's defaults: empty strings, and isCompress true.
 */
package com.lanvelor.fnsdk.core.share;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;

public class FNShareFactory {
	
	/**
	 * Values are captured when the item is built, so later role or server changes do not show up
	 * in an existing item.
	 */
	private static void fillCommonFields(FNShareItem item) {
		item.uid = SsjjFNLogManager.getInstance().getUid();
		item.roleId = SsjjFNLogManager.getInstance().getRoleId();
		item.roleName = SsjjFNLogManager.getInstance().getRoleName();
		item.serverId = SsjjFNLogManager.getInstance().getServerId();
	}
	
	public static FNShareItem createImage(String imagePath) {
		FNShareItem item = new FNShareItem();
		
		item.shareType = FNShareItem.TYPE_IMAGE;
		item.imagePath = imagePath;

		fillCommonFields(item);
		
		return item;
	}
	
	/**
	 * Fills imageUrl rather than imagePath, so imagePath stays empty.
	 */
	public static FNShareItem createImageByUrl(String imageUrl) {
        FNShareItem item = new FNShareItem();

        item.shareType = FNShareItem.TYPE_IMAGE;
        item.imageUrl = imageUrl;

        fillCommonFields(item);

        return item;
    }
	
	public static FNShareItem createImageWithText(String imagePath, String desc) {
		FNShareItem item = new FNShareItem();
		
		item.shareType = FNShareItem.TYPE_IMAGE_WITH_TEXT;
		item.imagePath = imagePath;
		item.desc = desc;

		fillCommonFields(item);
		
		return item;
	}
	
	/**
	 * The only builder that sets isCompress; the others leave it true.
	 */
	public static FNShareItem createKakaoItem(String title, String desc, String imagePath, boolean isCompress, String link, String buttonText,
	        String buttonLink) {
        FNShareItem item = new FNShareItem();

        item.shareType = FNShareItem.TYPE_KAKAO;
        item.title = title;
        item.desc = desc;
        item.imagePath = imagePath;
        item.isCompress = isCompress;
        item.link = link;
        item.kakaoButtonText = buttonText;
        item.kakaoButtonLink = buttonLink;

        fillCommonFields(item);

        return item;
    }
	
	/**
	 * thumbPath has its own field, and imagePath stays empty.
	 */
	public static FNShareItem createLink(String title, String desc, String link, String thumbPath) {
		FNShareItem item = new FNShareItem();
		
		item.shareType = FNShareItem.TYPE_LINK;
		item.title = title;
		item.desc = desc;
		item.link = link;
		item.thumbPath = thumbPath;

		fillCommonFields(item);
		
		return item;
	}
	
	/**
	 * The text goes into desc; for example, createText("hi") gives shareType "text", desc "hi" and
	 * an empty title.
	 */
	public static FNShareItem createText(String text) {
		FNShareItem item = new FNShareItem();
		
		item.shareType = FNShareItem.TYPE_TEXT;
		item.desc = text;

		fillCommonFields(item);
		
		return item;
	}
	
	public static FNShareItem createVideo(String videoPath) {
		FNShareItem item = new FNShareItem();
		
		item.shareType = FNShareItem.TYPE_VIDEO;
		item.videoPath = videoPath;

		fillCommonFields(item);
		
		return item;
	}	

}
