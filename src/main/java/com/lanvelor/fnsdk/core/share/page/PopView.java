/*
 * Builds a pop-up editing panel: a 40 dp toolbar with a back icon, a cancel-text-effect button, a
 * title and a done button. Below it is a 100 dp white content area that starts hidden. The toolbar
 * and its buttons share one PopClickListener. setType switches between carrier editing (0), which
 * shows the back icon and title and animates, and text editing, where the cancel button replaces
 * them and animation is off. animateHide and animateShow run a 500 ms ValueAnimator across the 100
 * dp content height.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 功能描述:弹出框
 */

public class PopView extends RelativeLayout {
	Bitmap upBitmap;
	Bitmap downBitmap;
	ImageView backIcon;
	TextView doneButton;
	TextView cancelEffectButton;
	/**
	 * Set by the field initialisers before the constructor body calls initViews, so the listener
	 * exists when the views are wired.
	 */
	private View.OnClickListener clickListener = new PopClickListener(this);

	/**
	 * Used as the toolbar's id and in the content area's BELOW rule. The two must match for the
	 * content to sit under the toolbar.
	 */
	private int toolbarId = 11010;
	private TextView titleText;

	RelativeLayout toolbar = null;
	private FrameLayout contentContainer = null;

	boolean expanded = false;
	boolean textMode = false;

	public PopListener mPopListener = null;
	/**
	 * Cleared in text mode, which makes both animate methods do nothing.
	 */
	private boolean animationEnabled = true;

	public PopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public PopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PopView(Context context) {
		super(context);
		initViews(context);
	}

	final void animateShow() {
		if (animationEnabled) {
			final int PADDING = ScreenUtil.dpiToPx(100);
			ValueAnimator va = ValueAnimator.ofFloat(0, PADDING);
			va.setTarget(this);
			va.setDuration(500);

			va.setInterpolator(new AccelerateDecelerateInterpolator());

			va.addUpdateListener(new HideAnimListener(this,PADDING));

			va.start();
		}
	}

	private void initViews(Context context) {
		downBitmap = SharePageRes.downBm;
		upBitmap = SharePageRes.upBm;
		// add toolbar
		LayoutParams toolbarLP = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpiToPx(40));

		toolbar = new RelativeLayout(context);
		toolbar.setBackgroundColor(Color.parseColor("#EDEDED"));
		toolbar.setId(toolbarId);
		toolbar.setOnClickListener(clickListener);
		addView(toolbar, toolbarLP);

		LayoutParams backParams = new LayoutParams(ScreenUtil.dpiToPx(30), ScreenUtil.dpiToPx(30));
		// -1 is RelativeLayout.TRUE, the value addRule expects for boolean rules like these.
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		backIcon = new ImageView(context);
		backIcon.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
		backIcon.setOnClickListener(clickListener);
		backIcon.setImageBitmap(upBitmap);
		toolbar.addView(backIcon, backParams);

		LayoutParams cancelEffectParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelEffectParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		// Shares the left slot with backIcon, and setType keeps only one of the two visible.
		cancelEffectParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		cancelEffectButton = new TextView(context);
		cancelEffectButton.setText("取消文字效果");
		cancelEffectButton.setTextSize(16);
		cancelEffectButton.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
		cancelEffectButton.setTextColor(Color.parseColor("#969696"));
		cancelEffectButton.setOnClickListener(clickListener);
		toolbar.addView(cancelEffectButton, cancelEffectParams);

		// Dialog Title text:
		LayoutParams titleTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		titleTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		titleText = new TextView(context);
		titleText.setText("分享文案");
		titleText.setTextSize(18);
		titleText.setTextColor(Color.parseColor("#969696"));
		toolbar.addView(titleText, titleTextLayoutParams);

		LayoutParams doneParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		doneParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		doneButton = new TextView(context);
		doneButton.setPadding(0, 0, ScreenUtil.spToPx(8), 0);
		doneButton.setText("完成");
		doneButton.setTextSize(16);
		doneButton.setClickable(true);
		doneButton.setOnClickListener(clickListener);
		doneButton.setTextColor(Color.parseColor("#969696"));
		toolbar.addView(doneButton, doneParams);

		// add contentView
		int contentHeight = ScreenUtil.dpiToPx(100);
		LayoutParams contentViewContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
		contentViewContainerLayoutParams.addRule(RelativeLayout.BELOW, toolbarId);
		contentContainer = new FrameLayout(context);
		contentContainer.setVisibility(View.GONE);
		contentContainer.setBackgroundColor(Color.WHITE);
		addView(contentContainer, contentViewContainerLayoutParams);
		// Runs last because it sets visibility on the views created above.
		setType(0);
	}

	final void animateHide() {
		if (animationEnabled) {
			// The content becomes visible before sliding from 100 dp to 0. animateShow slides from
			// 0 to 100 dp and leaves visibility unchanged.
			contentContainer.setVisibility(View.VISIBLE);
			final int PADDING = ScreenUtil.dpiToPx(100);

			ValueAnimator va = ValueAnimator.ofFloat(PADDING, 0);
			va.setTarget(this);
			va.setDuration(500);

			va.setInterpolator(new AccelerateDecelerateInterpolator());

			va.addUpdateListener(new ShowAnimListener(this));

			va.start();
		}
	}

	/**
	 * 获取内容显示区域高度, 单位:DP
	 */
	public int getContentViewHeight() {
		// Mirrors the fixed 100 dp used in initViews and both animators, so change them together.
		return 100;
	}

	/**
	 * 获取标题栏高度, 单位:DP
	 */
	public int getTitleHeight() {
		// Mirrors the 40 dp toolbar height set in initViews.
		return 40;
	}

	public void release() {
	}

	public void setContentView(View contentView) {
		// Replaces any previous content, so only one content view is held at a time.
		contentContainer.removeAllViews();
		contentContainer.addView(contentView);
	}

	public void setPopListener(PopListener popListener) {
		mPopListener = popListener;
	}

	/**
	 * Any type other than 0 selects text editing. That branch sets textMode, and a later
	 * setType(0) does not clear it.
	 */
	public void setType(int type) {
		if (type == 0) {
			// 分享载体编辑状态:
			animationEnabled = true;
			cancelEffectButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			backIcon.setVisibility(View.VISIBLE);
		} else {
			// 文字编辑状态:
			animationEnabled = false;
			cancelEffectButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			backIcon.setVisibility(View.GONE);
			textMode = true;
		}
	}

	/**
	 * 内容显示区域显示属性监听接口
	 *
	 */
	public interface PopListener {
		void onShow(float fromYValue);

		void onHide(float toYValue);

		void onShare();

		void isShowText(boolean isShow);
	}
}
