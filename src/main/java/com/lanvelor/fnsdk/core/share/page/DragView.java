/*
 * Shows text as draggable StickerView children on a frame. Each text is drawn into a bitmap using
 * its size, colour, font and style, then wrapped in a sticker. Stickers are tracked in stickerMap
 * by text for lookup, and in the ordered stickers list that staggers new placements. The type
 * field decides whether stickers can be edited or only dragged, and it applies to existing and
 * later stickers. After release both collections are null, so no other method may be called.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.core.share.process.ShareManager;
import com.lanvelor.fnsdk.core.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DragView extends FrameLayout {
	/**
	 * Keyed by text, so adding the same text twice replaces the earlier map entry. Both stickers
	 * stay in the list and on screen.
	 */
	private Map<String,StickerView> stickerMap;
	List<StickerView> stickers;
	float offsetX = 0;
	float offsetY = 0;
	int type = 0;
	DragViewListener dragViewListener = null;

	public DragView(Context context,String background) {
		super(context);
		SharePageConfig config = new SharePageConfig();
		config.text = background;
		config.size = 20;
		config.color = Color.BLACK;
		config.font = "";
		config.style = "normal";
		initView(context,config);
	}
	
	public DragView(Context context, SharePageConfig config) {
		super(context);
		initView(context,config);
	}
	
	/**
	 * The bitmap is as wide as the measured text plus 10 dp of padding, and as tall as the font's
	 * top-to-bottom span. For example, with bounds 100 px wide and 20 px of padding, the bitmap is
	 * 120 px wide and the text starts at x 10. The baseline sits at the bounds height.
	 */
	private Bitmap createTextBitmap(SharePageConfig config) {
		Rect mTextBounds = new Rect();
		Paint paint = createTextPaint(config,mTextBounds);
		FontMetrics fm = paint.getFontMetrics();
		int padding = ScreenUtil.dpiToPx(10);
		int width = mTextBounds.width()+padding;
		int hieght = mTextBounds.height();
		Bitmap backgroundImage = Bitmap
				.createBitmap(width, (int)(fm.bottom - fm.top),
						Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundImage);	
		paint.setAntiAlias(true);
		canvas.drawText(config.text , padding/2, hieght, paint);
		return backgroundImage;
	}

	/**
	 * Returns the paint and fills the caller's mTextBounds with the measured bounds. Measuring
	 * comes last so the bounds reflect the final font and style.
	 */
	private Paint createTextPaint(SharePageConfig config,Rect mTextBounds) {
		Paint paint = new Paint();
		paint.setColor(config.color);
		paint.setTextSize(ScreenUtil.dpiToPx(config.size));
		paint.setAntiAlias(true);
		try {
			Typeface typeface = null;
			// A non-URL font is used as a family name. A URL is resolved to a local file through
			// ShareManager.getFilePath. Any failure is swallowed and the default typeface stays.
			if(config.font!=null && config.font.trim().length() > 0 && !ShareManager.isUrl(config.font)){
				typeface = Typeface.create(config.font, Typeface.NORMAL);
				paint.setTypeface(typeface);
			}else if(ShareManager.isUrl(config.font)){
				typeface = Typeface.createFromFile(ShareManager.getFilePath(getContext(),(config.font)));
				paint.setTypeface(typeface);
			}
	       } catch (Throwable e) {
	           e.printStackTrace();
	       }
		// Style keywords match as substrings, ignoring case, and they combine: "Bold Italic" sets
		// fake bold and a -0.5 skew.
		if(config.style!=null && config.style.trim().length() > 0){
			String style = config.style.toLowerCase();
			if(style.contains("bold")){
				paint.setFakeBoldText(true);
			}
			if(style.contains("italic")){
				paint.setTextSkewX(-0.5f);
			}
			if(style.contains("underline")){
				paint.setUnderlineText(true);
			}
			if(style.contains("strikethrough")){
				paint.setStrikeThruText(true);
			}
		}
		
		paint.getTextBounds(config.text, 0, config.text.length(), mTextBounds);
		return paint;
	}

	private void initView(Context context, SharePageConfig config) {
		stickerMap = new HashMap<String,StickerView>();
	    stickers = new ArrayList<StickerView>();
		addText(config);
	}
	
	public void addImage(String background) {
		StickerView imageSticker = new StickerView(getContext(),background);
		addView(imageSticker);
	}
	
	public void addText(SharePageConfig config) {
		addText(config,0,0);
	}

	public void addText(SharePageConfig config, float x, float y) {
		if(config.text.equals("")){
			return ;
		}
		
		int index = 0;
		
		// With no position (either coordinate is 0), the sticker goes after the leading run of
		// never-moved stickers and is offset 20 dp per such sticker. With two unmoved stickers
		// first, index is 2 and the offset is 40 dp on both axes. An explicit position leaves
		// index at 0, so that sticker is inserted at the front.
		if(x == 0 || y == 0){
			// 统计前面尚未被拖动过的文字数量, 作为偏移
			for(; index<stickers.size() && !stickers.get(index).hasMoved(); index++){
			}
			x = (ScreenUtil.dpiToPx(20) * index );
			y = (ScreenUtil.dpiToPx(20) * index );
		}
		
		Bitmap backgroundImage = createTextBitmap(config);
		final StickerView stickerView = new StickerView(getContext(),backgroundImage,x,y);
		
		stickerView.setStickerViewListener(new StickerCallback(this,config,stickerView));
		
		// New stickers follow the current mode, and only type 1 enables changes.
		if(type==1){
			stickerView.enableChange(true);
		}
		addView(stickerView);
		stickerMap.put(config.text, stickerView);
		stickers.add(index,stickerView);
	}
	
	public void addText(String text) {
		SharePageConfig config = new SharePageConfig();
		config.text = text;
		config.size = 20;
		config.color = Color.BLACK;
		config.font = "";
		config.style = "normal";
		addText(config);
	}
	
	/**
	 * 清除所有已选状态
	 */
	public void clearSelect() {
		Iterator<String> it = stickerMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			StickerView stickerView = stickerMap.get(key);
			stickerView.setIsSelected(false);
		}
	}
	
	/**
	 * 拿到所有文字
	 */
	public List<String> getShareTexts() {
		// Order follows the HashMap rather than insertion order, and duplicate texts appear once.
		List<String> list = new ArrayList<String>();
		Iterator<String> it = stickerMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			list.add(key);
		}
		return list;
	}
	
	public void hideText(String text) {
		// null hides every mapped sticker without touching the list. A text that is not mapped is
		// ignored.
		if(text==null){
			Iterator<String> it = stickerMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				StickerView stickerView = stickerMap.get(key);
				stickerView.hide();
			}
		}else{
			StickerView stickerView = stickerMap.get(text);
			if(stickerView!=null){
				hideText(text,stickerView);
			}
		}

	}

	/**
	 * 隐藏文字或者图片
	 */
	public void hideText(String text,final StickerView stickerView) {
		// Hidden stickers stay in stickerMap so showText can restore them. The sticker and every
		// entry after it leave the stickers list, so hiding b in [a, b, c] leaves [a].
		stickerView.hide();
		ArrayList<StickerView> removeList = new ArrayList<StickerView>();
		int index = stickers.indexOf(stickerView);
		while(index!=-1 && index<stickers.size()){
			removeList.add(stickers.get(index));
			index++;
		}
		stickers.removeAll(removeList);
	}
	
	/**
	 * 释放所有引用
	 */
	public void release() {
		stickerMap = null;
		stickers = null;
	}
	
	public void removeText(String text) {
		// An unknown text passes a null sticker, which indexOf cannot find and the delayed task
		// skips.
		StickerView stickerView = stickerMap.get(text);
		removeText(text,stickerView);
	}
	
	public void removeText(String text,final StickerView stickerView) {
		
		// Map and list entries go at once, and the list is trimmed from this sticker onward as in
		// hideText. The view is detached 100 ms later from the UI queue, after its background is
		// cleared with the setter that suits the API level.
		stickerMap.remove(text);
		ArrayList<StickerView> removeList = new ArrayList<StickerView>();
		
		int index = stickers.indexOf(stickerView);
		while(index!=-1 && index<stickers.size()){
			removeList.add(stickers.get(index));
			index++;
		}
		stickers.removeAll(removeList);
		
		try {

			postDelayed(new Runnable() {
		        public void run() {
		        	if(stickerView==null){
		        		return ;
		        	}
					if(Build.VERSION.SDK_INT>16)
						stickerView.setBackground(null);
					else{
						stickerView.setBackgroundDrawable(null);
					}
			        removeView(stickerView);       	
		        }
		    }, 100);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setBackground(Bitmap bitmap) {
		super.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	
	public void setDragViewListener(DragViewListener listener){
		dragViewListener = listener;
	}
	
	/**
	 * 设置整个view可进入编辑还是只拖动
	 * 
	 * @param type
	 *            0：只拖动，1：可编辑
	 */
	public void setType(int type) {
		// Stores the mode for later addText calls and applies it to every sticker now in the map.
		this.type = type;
		boolean enable = (type == 1);
		Iterator<String> it = stickerMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			StickerView stickerView = stickerMap.get(key);
			stickerView.enableChange(enable);
		}
	}

	/**
	 * @return 是否显示了指定文字
	 */
	public boolean showText(String text) {
		// With null, this shows every sticker and still returns false. With a text, it returns
		// true only if that text is mapped.
		if(text==null){
			Iterator<String> it = stickerMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				StickerView stickerView = stickerMap.get(key);
				stickerView.show();
			}
		}else{
			if (stickerMap.containsKey(text)) {
				StickerView stickerView = stickerMap.get(text);
				stickerView.show();
				return true;
			}
		}
		return false;
	}
	
	public interface DragViewListener{
		public void  onDelete(String text);
		
		public void  onChange(float x,float y);
	}
}
