/*
 * Turns request params into a share dialog. mergeTextToImage decodes a background image and a
 * share image from the file paths in the params. On a missing or bad field it logs, reports code 1
 * to the listener and stops. It then reads a text count, a page type and a dialog size, and builds
 * a SharePageView from copies of the given text configs. It puts that view in a dialog made by
 * createDialog and hands a ShareDialogListener the caller's listener, the view, the params and the
 * dialog. saveBitmap writes a bitmap to a path as JPEG.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SharePage {
	private static SharePage instance;
	
	/**
	 * These are the only values accepted for the "type" param; any other parsed number ends the
	 * call with an error.
	 */
	public static final int TYPE_SELECT = 0;
	public static final int TYPE_RANDOM = 1;
	private SharePage(){}
	/**
	 * Builds a dialog with no title bar and the full-screen window flag; requestWindowFeature has
	 * to run before setContentView. A width or height that is zero or less, or larger than the
	 * screen, makes both dimensions MATCH_PARENT. For example, 0 x 400 fills the screen, while 600
	 * x 400 on a 720 x 1280 screen stays 600 x 400 and centered.
	 */
	private Dialog createDialog(Context context, View view, int width, int height){
		Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = window.getAttributes();
		if(width <= 0 || height <= 0 || width > ScreenUtil.getScreenWidth() || height > ScreenUtil.getScreenHeight()){
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		}else{
			lp.width = width;
			lp.height = height;
		}
		lp.gravity = Gravity.CENTER;
		lp.horizontalMargin = 0.0F;
		lp.verticalMargin = 0.0F;
		lp.horizontalWeight = 0.0F;
		lp.verticalWeight = 0.0F;
		lp.alpha = 1.0F;
		window.setAttributes(lp);
		// A null window background and a transparent, unpadded decor view leave only the content
		// view's own drawing visible; a touch outside the dialog cancels it.
		window.setBackgroundDrawable(null);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		View decorView = window.getDecorView();
		decorView.setBackgroundColor(Color.TRANSPARENT);
		decorView.setPadding(0, 0, 0, 0);
		return dialog;
	}
	/**
	 * Returns null for an invalid path, a null bitmap, or a write error. Write errors are also
	 * printed. JPEG at quality 100 keeps no alpha.
	 */
	String saveBitmap(String path, Bitmap bitmap){
		if(!isValidPath(path))return null;
		if(null == bitmap) return null;
		OutputStream os = null;
		try{
			File file = new File(path);
			// A bare file name has no parent, so getParentFile returns null; the call then throws,
			// and the catch returns null.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if(!file.exists()){
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			bitmap.compress(CompressFormat.JPEG, 100, os);
			os.flush();
		}catch(Throwable e){
			e.printStackTrace();
			return null;
		}finally{
			if(os != null){
				try{
					os.close();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		}
		return path;
	}
	/**
	 * Copies each config field by field into des, so the view gets its own objects and changes to
	 * them leave the caller's configs untouched.
	 */
	private void copyConfigs(List<SharePageConfig> src, List<SharePageConfig> des){
		for(SharePageConfig config : src){
			SharePageConfig con = new SharePageConfig();
			con.text = config.text;
			con.size = config.size;
			con.color = config.color;
			con.font = config.font;
			con.style = config.style;
			des.add(con);
		}
	}
	/**
	 * Rejects null, text that is blank after trimming, and the literal text "null" in any letter
	 * case.
	 */
	final boolean isValidPath(String path){
        return path != null && path.trim().length() > 0 &&
                !"null".equalsIgnoreCase(path);
    }
	/**
	 * Creates the single instance on the first call and returns that same one afterward.
	 */
	public static SharePage getInstance(){
		if(null == instance)
			instance = new SharePage();
		return instance;
	}
	public void mergeTextToImage(Context ctx, SsjjFNParams data, SsjjFNListener listener, List<SharePageConfig> textEdits){
		// Both init calls come first because SharePageView reads SharePageRes bitmaps and the
		// sizes below use ScreenUtil.dpiToPx.
		SharePageRes.init(ctx);
		ScreenUtil.init(ctx);
		List<SharePageConfig> tmpConfigs = new ArrayList<SharePageConfig>(textEdits.size());
		copyConfigs(textEdits, tmpConfigs);
		Bitmap bg = null;
		Bitmap pic = null;
		String path = data.get("shareBgPath");
		if(path == null){
			LogUtil.e("shareBgPath 字段不能为空");
			if(null != listener){
				listener.onCallback(1, "shareBgPath 字段不能为空", new SsjjFNParams());
			}
			return;
		}
		bg = BitmapFactory.decodeFile(path);
		if(bg == null){
			LogUtil.e("shareBgPath 不是有效的图片文件路径");
			if(null != listener){
				listener.onCallback(1, "shareBgPath 不是有效的图片文件路径", new SsjjFNParams());
			}
			return;
		}
		path = data.get("shareImagePath");
		if(path == null){
			LogUtil.e("shareImagePath 字段不能为空");
			if(null != listener){
				listener.onCallback(1, "shareImagePath 字段不能为空", new SsjjFNParams());
			}
			return;
		}
		pic = BitmapFactory.decodeFile(path);
		if(pic == null){
			LogUtil.e("shareImagePath 不是有效的图片文件路径");
			if(null != listener){
				listener.onCallback(1, "shareImagePath 不是有效的图片文件路径", new SsjjFNParams());
			}
			return;
		}
		// The default is 5; a missing or non-numeric value makes parseInt throw, and the empty
		// catch keeps the default.
		int maxTextCount = 5;
		try{
			maxTextCount = Integer.parseInt(data.get("maxTextCount"));
		}catch(Throwable e){
		}
		// A missing or non-numeric type keeps TYPE_SELECT; a number other than 0 or 1 is reported
		// with code 1 and ends the call.
		int sharePageType = TYPE_SELECT;
		try{
			sharePageType = Integer.parseInt(data.get("type"));
			if(sharePageType != TYPE_SELECT && sharePageType != TYPE_RANDOM){
				String err = "非法分享文案类型type："+sharePageType;
				LogUtil.e(err);
				if(null != listener){
					listener.onCallback(1, err, new SsjjFNParams());
				}
				return;
			}
		}catch(Throwable e){
		}
		final SharePageView view = new SharePageView(ctx, tmpConfigs, sharePageType);
		view.setCustomTextCount(maxTextCount);
		view.setShareImage(pic);
		if(bg != null)
			view.setBackground(bg);
		// dialogW and dialogH are in dp and converted to px; if either is missing or bad, both
		// become 0, which createDialog turns into a full-screen dialog.
		Integer dlgW;
		Integer dlgH;
		try{
			dlgW = ScreenUtil.dpiToPx(Integer.parseInt(data.get("dialogW")));
			dlgH = ScreenUtil.dpiToPx(Integer.parseInt(data.get("dialogH")));
			if(dlgW == null || dlgH == null){
				dlgW = 0;
				dlgH = 0;
			}
		}catch(Throwable e){
			dlgW = 0;
			dlgH = 0;
		}
		LogUtil.i("dlgW:"+dlgW+", dlgH:"+dlgH);
		Dialog dlg = createDialog(ctx, view, dlgW, dlgH);
		// The listener is set after the dialog exists, so ShareDialogListener can be handed the
		// dialog itself.
		view.setSharePageListener(new ShareDialogListener(this, listener, view, ctx, data, dlg));
		dlg.show();
	}
	
}
