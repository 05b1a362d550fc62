/*
 * Builds the tip card in code rather than from a layout: FNDialog's constructor gets 0 from
 * getResId and so inflates nothing, then calls inflate, which creates the TipView and hands its
 * root over as the dialog's view. Only after that does this constructor choose which buttons are
 * visible, so tipView is already set there. The set methods return this, so title, message and
 * button texts can be chained before show().
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * Tip dialog: a title, a message and either one button (style 0) or a left and a right button
 * (any other style). Clicks go to the onXxxButtonClick hooks.
 */
public abstract class FNDialogTip extends FNDialog {

	// Set by inflate() during the super constructor, so it has no initializer.
	TipView tipView;

	public FNDialogTip(Context context, int style) {
		this(context, style, false);
	}

	/**
	 * force is passed to FNDialog, where it stops Back from dismissing.
	 */
	public FNDialogTip(Context context, int style, boolean force) {
		super(context, force);
		// Style 0 shows only the single button; any other value, such as 1, shows the left and
		// right pair instead.
		boolean single = style == 0;
		tipView.singleButton.setVisibility(single ? View.VISIBLE : View.GONE);
		tipView.leftButton.setVisibility(single ? View.GONE : View.VISIBLE);
		tipView.rightButton.setVisibility(single ? View.GONE : View.VISIBLE);
	}

	@Override
	protected int getResId() {
		return 0;
	}

	@Override
	protected void inflate() {
		// One listener, bound to this dialog, serves all three buttons.
		tipView = new TipView(context, new ButtonClickListener(this));
		view = tipView.root;
	}

	public FNDialogTip setTitle(String title) {
		tipView.title.setText(title);
		return this;
	}

	public FNDialogTip setMsg(String msg) {
		tipView.msg.setText(msg);
		return this;
	}

	public FNDialogTip setMsgSpan(CharSequence msg) {
		tipView.msg.setText(msg);
		// Unlike setMsg, this makes clickable spans in the message respond to taps.
		tipView.msg.setMovementMethod(LinkMovementMethod.getInstance());
		return this;
	}

	public FNDialogTip setLeftButtonText(String text) {
		tipView.leftButton.setText(text);
		return this;
	}

	public FNDialogTip setRightButtonText(String text) {
		tipView.rightButton.setText(text);
		return this;
	}

	public FNDialogTip setSingleButtonText(String text) {
		tipView.singleButton.setText(text);
		return this;
	}

	protected abstract void onLeftButtonClick();

	protected abstract void onRightButtonClick();

	/**
	 * By default the single button just closes the dialog; subclasses may override it.
	 */
	protected void onSingleButtonClick() {
		dismiss();
	}

	/**
	 * A centred card with the title, the message and the button row.
	 */
	static class TipView {
		final RelativeLayout root;
		final TextView title;
		final TextView msg;
		final Button leftButton;
		final Button rightButton;
		final Button singleButton;

		TipView(Context context, View.OnClickListener listener) {
			root = new RelativeLayout(context);
			LinearLayout card = new LinearLayout(context);
			card.setOrientation(LinearLayout.VERTICAL);
			// All sizes are given in dp and converted to pixels by ScreenUtil, so text sizes are
			// set with COMPLEX_UNIT_PX to avoid scaling them twice.
			int padding = ScreenUtil.dpiToPx(20);
			card.setPadding(padding, padding, padding, padding);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(ScreenUtil.dpiToPx(8));
			card.setBackgroundDrawable(bg);
			RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(
					ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 340 : 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
			cardLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			root.addView(card, cardLp);

			title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setTextColor(0xff333333);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(17));
			card.addView(title);

			msg = new TextView(context);
			msg.setTextColor(0xff666666);
			msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(14));
			LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			msgLp.topMargin = ScreenUtil.dpiToPx(12);
			card.addView(msg, msgLp);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonsLp.topMargin = ScreenUtil.dpiToPx(20);
			card.addView(buttons, buttonsLp);

			// All three buttons are added to the row; the FNDialogTip constructor then hides
			// either the single one or the pair.
			leftButton = newButton(context, buttons, 0xffdddddd, 0xff333333, listener);
			rightButton = newButton(context, buttons, 0xffe0b684, Color.WHITE, listener);
			singleButton = newButton(context, buttons, 0xffe0b684, Color.WHITE, listener);
		}

		private static Button newButton(Context context, LinearLayout row, int bgColor, int textColor,
				View.OnClickListener listener) {
			Button button = new Button(context);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(bgColor);
			bg.setCornerRadius(ScreenUtil.dpiToPx(4));
			button.setBackgroundDrawable(bg);
			button.setTextColor(textColor);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(15));
			button.setOnClickListener(listener);
			// Zero width with weight 1 splits the row among the visible buttons; a GONE button
			// takes no space, so the single button alone fills the row and two buttons get half
			// each.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ScreenUtil.dpiToPx(36), 1);
			int margin = ScreenUtil.dpiToPx(6);
			// 6 dp on each side leaves 12 dp between two buttons.
			lp.setMargins(margin, 0, margin, 0);
			row.addView(button, lp);
			return button;
		}
	}
}
