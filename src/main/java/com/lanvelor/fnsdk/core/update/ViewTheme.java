/*
 * Opaque ARGB colours and dp text sizes shared by the update screens; the sizes go through
 * ScreenUtil.dpiToPx before use, as in ViewBase.newConfirmButton.
 */
package com.lanvelor.fnsdk.core.update;

/**
 * 更新界面的颜色与字号（字号单位dp）
 */
public class ViewTheme
{
	public static final int colorBackground = 0xFFFFFFFF;
	public static final int colorTextMain = 0xFF333333;
	public static final int colorTextHint = 0xFF999999;
	public static final int colorPrimary = 0xFFFF8A00;
	public static final int colorPrimaryDark = 0xFFD96F00;
	public static final int colorTextOther = 0xFF2D8CF0;
	public static final int colorTextOtherPress = 0xFF1F6FC5;

	public static final float sizeTextMain = 16.0F;
	public static final float sizeTextTitle = 18.0F;
	public static final float sizeTextBigButton = 18.0F;
}
