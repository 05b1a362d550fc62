/*
 * Builds the share preview screen from three children: a PopView at the bottom that holds a
 * SelectTextView, a DragView above it holding the sticker text, and a back button at the top left.
 * The listener objects created in the field initialisers keep a reference to this view and reach
 * its package-private fields. The type argument picks the first sticker: 0 uses the first config,
 * 1 uses a random copy. genShareImage renders the DragView into a full-screen bitmap.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 分享预览界面
 */
public class SharePageView extends RelativeLayout {
	private void setup(Context context, List<SharePageConfig> configs, int type) {
		this.configs = configs;
		// Holds the text of every config in order, duplicates included, and passes it to the
		// SelectTextView as its list of choices.
		texts = new ArrayList<String>();

		for (SharePageConfig config : configs) {
			texts.add(config.text);
		}
		backBitmap = SharePageRes.backBm;
		// ----------------------------------poprelative
		RelativeLayout.LayoutParams popRg = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popRg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		selectTextView = new SelectTextView(context);
		selectTextView.setSelectTextListener(selectTextListener);
		selectTextView.addTests(texts);

		popView = new PopView(context);
		popView.setContentView(selectTextView);
		popView.setId(11001);
		popView.setPopListener(popListener);
		popView.setType(type);
		// popView has to exist before this step, because titleHeightPx sets the DragView's bottom
		// margin below. That keeps the drag area above the pop panel's title bar.
		titleHeightPx = ScreenUtil.dpiToPx(popView.getTitleHeight());
		addView(popView, popRg);

		// ----------------------------------dragview
		RelativeLayout.LayoutParams dragRg = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dragRg.addRule(RelativeLayout.ALIGN_PARENT_TOP,	RelativeLayout.TRUE);

		dragRg.setMargins(
				ScreenUtil.dpiToPx(40),
				ScreenUtil.dpiToPx(10),
				ScreenUtil.dpiToPx(40),
				ScreenUtil.dpiToPx(5) + (int) titleHeightPx);

		// With no configs the DragView gets an empty string, and copyRandomConfig is never
		// reached, so its random.nextInt is never called with a bound of 0.
		if (configs.size() == 0) {
			dragView = new DragView(context, "");
		} else if (type == 0) {
			dragView = new DragView(context, this.configs.get(0));
		} else if (type == 1) {
			randomConfig = copyRandomConfig();
			dragView = new DragView(context, randomConfig);
		}
		
		dragView.setType(type);
		// Runs SharePageWidthUpdateTask on the view's message queue 10 ms later, instead of inline
		// during construction.
		dragView.postDelayed(new SharePageWidthUpdateTask(this), 10);

		dragView.setDragViewListener(dragViewListener);

		addView(dragView, dragRg);

		// -----------------------------backbtn
		android.widget.RelativeLayout.LayoutParams backRg = new RelativeLayout.LayoutParams(
				ScreenUtil.dpiToPx(40), ScreenUtil.dpiToPx(40));
		backRg.addRule(RelativeLayout.ALIGN_PARENT_TOP,	RelativeLayout.TRUE);
		backRg.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		backButton = new ImageView(context);
		backButton.setImageBitmap(backBitmap);
		backButton.setPadding(ScreenUtil.dpiToPx(5), ScreenUtil.dpiToPx(5), 0, 0);
		backButton.setOnClickListener(backClickListener);

		addView(backButton, backRg);
	}

	private Toast toast;

	/**
	 * One Toast is kept and reused, so a new message replaces the text of the current one instead
	 * of stacking another toast behind it.
	 */
	final void showToast(String msg) {
		if (this.toast == null) {
			this.toast = Toast.makeText(this.getContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			this.toast.setText(msg);
			this.toast.setDuration(Toast.LENGTH_SHORT);
		}
		this.toast.show();
	}

	// -------------------------------------------Base
	ImageView backButton;
	private Bitmap backBitmap;
	private View.OnClickListener backClickListener = new SharePageBackClickListener(this);

	List<SharePageConfig> configs;
	List<String> texts;
	float inset;

	SharePageConfig randomConfig = null;

	int customTextCount = 0;
	int pendingCount = 0;

	float titleHeightPx;

	/**
	 * Copies the five style fields of a random config into a new object, so the sticker can change
	 * its copy without touching the shared entry in configs. For example, with 3 configs the index
	 * is 0, 1 or 2. The caller must ensure configs is not empty.
	 */
	final SharePageConfig copyRandomConfig() {
		Random random = new Random();
		int randomIndex = random.nextInt(configs.size());
		SharePageConfig randomSourceConfig = configs.get(randomIndex);
		SharePageConfig randomCopyConfig = new SharePageConfig();
		randomCopyConfig.text = randomSourceConfig.text;
		randomCopyConfig.size = randomSourceConfig.size;
		randomCopyConfig.color = randomSourceConfig.color;
		randomCopyConfig.font = randomSourceConfig.font;
		randomCopyConfig.style = randomSourceConfig.style;
		return randomCopyConfig;
	}

	public void addText(SharePageConfig config) {
		dragView.addText(config);
	}

	// -------------------------------------------SelectListener
	SharePageListener sharePageListener = null;

	public interface SharePageListener {
		public void onBack();

		public void onShare(List<String> texts);
	}

	// -------------------------------------------SelectView
	SelectTextView selectTextView;
	private SelectTextView.SelectTextListener selectTextListener = new SharePageSelectTextListener(this);

	// -------------------------------------------DragView
	private PopView popView;
	DragView dragView;

	DragView.DragViewListener dragViewListener = new SharePageDragListener(this);

	// -----------------------------------------PopView
	private PopView.PopListener popListener = new SharePagePopListener(this);

	// -----------------------------------------public
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param configs
	 *            随机语音配置
	 */
	public SharePageView(Context context, List<SharePageConfig> configs,
			int type) {
		super(context);
		setup(context, configs, type);
	}

	/**
	 * 设置背景
	 * 
	 * @param background
	 */
	public void setBackground(Bitmap background) {
		// The Bitmap is wrapped in a drawable and used as the background of the whole page, not of
		// the DragView; setShareImage sets the DragView's picture.
		Drawable drawable = new BitmapDrawable(background);
		setBackgroundDrawable(drawable);
	}

	/**
	 * 设置分享背景图片
	 * 
	 * @param bitmap
	 */
	public void setShareImage(Bitmap bitmap) {
		dragView.setBackground(bitmap);
	}

	/**
	 * 添加语音
	 * 
	 * @param text
	 */
	public void addText(String text) {
		dragView.addText(text);
	}

	/**
	 * 设置分享监听
	 * 
	 * @param listener
	 */
	public void setSharePageListener(SharePageListener listener) {
		this.sharePageListener = listener;
	}

	/**
	 * 设置Sticker可替换文字上限
	 * 
	 * @param count
	 */
	public void setCustomTextCount(int count) {
		this.customTextCount = count;
	}

	/**
	 * Updates the DragView and the PopView together so the two children always agree on the type.
	 */
	public void setType(int flag) {
		dragView.setType(flag);
		popView.setType(flag);
	}

	/**
	 * 生成分享图片
	 * 
	 * @return
	 */
	public Bitmap genShareImage() {
		// The selection is cleared before the drawing cache is enabled. The cached bitmap, which
		// is smaller than the screen by the margins, is then scaled with filtering to the full
		// screen size, for example from 1000x1700 up to 1080x1920, so its aspect ratio can change.
		dragView.clearSelect();
		dragView.setDrawingCacheEnabled(true);
		return Bitmap.createScaledBitmap(dragView.getDrawingCache(),
				ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight(), true);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Releases the three children in turn; the back button and the toast are not touched.
		dragView.release();
		selectTextView.release();
		popView.release();
	}
}
