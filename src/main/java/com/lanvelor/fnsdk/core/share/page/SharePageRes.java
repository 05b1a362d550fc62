/*
 * Holds the static bitmaps used by the share page, meaning the back, rotate, delete, up and down
 * buttons, the selection icons and the confirm button states. init fills them once per process,
 * guarded by initialized. Each image is looked up in a custom asset folder, then in the default
 * folder, and finally drawn from text when neither exists. The delete and rotate images skip the
 * custom folder. SelectTextView reads these fields, so init must have run before such a view is
 * built.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.core.util.ScreenUtil;

public class SharePageRes {

	public static Bitmap backBm;// 返回按钮
	public static Bitmap controlBm;
	public static Bitmap deleteBm;//删除按钮
	public static Bitmap downBm;
	public static Bitmap upBm;
	public static Bitmap selectedBm;// 当前选中的
	public static Bitmap unselectedBm;// 没选中的
	public static Bitmap pressBtnBm;// 点击后的普通按钮
	public static Bitmap normalBtnBm;// 普通状态的按钮

	private static boolean initialized = false;
	
	/**
	 * This overload draws the text with no extra vertical offset.
	 */
	private static Bitmap createTextBitmap(String text, int color, int sizeDP){
		return createTextBitmap(text, color, sizeDP, 0);
	}
	/**
	 * The width is the text bounds width plus a 10 dp margin, and the height is the full font line
	 * height from top to bottom. The text starts at half the margin, with its baseline at the
	 * bounds height plus dy. For example, with a margin of 30 px, text 40 px wide gives a 70 px
	 * wide bitmap drawn from x 15. ARGB_8888 leaves the area around the text transparent.
	 */
	private static Bitmap createTextBitmap(String text, int color, int sizeDP, int dy){
		Rect bounds = new Rect();
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(ScreenUtil.dpiToPx(sizeDP));
		paint.setAntiAlias(true);
		paint.getTextBounds(text, 0, text.length(), bounds);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int textLeftMargin = ScreenUtil.dpiToPx(10);
		Bitmap bm = Bitmap.createBitmap(bounds.width() + textLeftMargin, (int)(metrics.bottom - metrics.top), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawText(text, textLeftMargin/2, bounds.height() + dy, paint);
		return bm;
	}
	
	public static void init(Context ctx){
		// Later calls return at once and keep the bitmaps already loaded.
		if(initialized) return;
		
		backBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui_custom/fnsdk_share_btn_back.png");
		if(backBm == null){
			backBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_btn_back.png");
			if(backBm == null){
				backBm = createTextBitmap("返回", Color.BLACK, 14);
			}
		}
		
		downBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui_custom/fnsdk_share_btn_down.png");
		if (downBm == null) {
			downBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_btn_down.png");
			if(downBm == null){
				downBm = createTextBitmap(" ↓ ", Color.BLACK, 10);
			}
		}
		
		upBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui_custom/fnsdk_share_btn_up.png");
		if (upBm == null) {
			upBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_btn_up.png");
			if(upBm == null){
				upBm = createTextBitmap(" ↑ ", Color.BLACK, 10);
			}
		}
		
		selectedBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui_custom/fnsdk_share_selected.png");
		if (selectedBm == null) {
			selectedBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_selected.png");
			if(selectedBm == null){
				// The check-mark fallback is drawn 2 dp lower through dy.
				selectedBm = createTextBitmap("√", Color.BLACK, 10, ScreenUtil.dpiToPx(2));
			}
		}
		
		unselectedBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui_custom/fnsdk_share_not_selected.png");
		if (unselectedBm == null) {
			unselectedBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_not_selected.png");
			if(unselectedBm == null){
				// Drawing a single space gives an unselected fallback that shows no mark.
				unselectedBm = createTextBitmap(" ", Color.BLACK, 10);
			}
		}
		
		pressBtnBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui_custom/fnsdk_share_btn_confirm_press.png");
		if (pressBtnBm == null) {
			pressBtnBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_btn_confirm_press.png");
			if(pressBtnBm == null){
				pressBtnBm = createTextBitmap("确定", Color.parseColor("#FF7F24"), 14);
			}
		}
		
		normalBtnBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui_custom/fnsdk_share_btn_confirm_normal.png");
		if (normalBtnBm == null) {
			normalBtnBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_btn_confirm_normal.png");
			if(normalBtnBm == null){
				normalBtnBm = createTextBitmap("确定", Color.parseColor("#8C8C8C"), 14);
			}
		}
		
		deleteBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_delete.png");
		if(null == deleteBm){
			deleteBm = createTextBitmap("删除", Color.BLACK, 14);
		}
		
		controlBm = ShareUtil.getImageFromAssets(ctx, "fnres/shareui/fnsdk_share_rotate.png");
		if(controlBm == null){
			controlBm = createTextBitmap("更换", Color.RED, 16);
		}
		
		// The flag is set only after every field has been assigned.
		initialized = true;
	}
}
