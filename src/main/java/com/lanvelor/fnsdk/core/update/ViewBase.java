/*
 * Base for widgets built in code: each subclass supplies its view through getView, and setId and
 * setVisibility act on whatever that returns. newConfirmButton builds a rounded, themed button
 * whose background darkens while pressed, using newRoundRect for each state's shape.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 部件基类：子类在构造时创建视图，由getView返回
 */
public abstract class ViewBase
{
	protected Context b;
	protected Context context;

	public ViewBase(Context context)
	{
		this.b = context;
		this.context = context;
	}

	public abstract View getView();

	/**
	 * Forwards to getView on every call, so it reaches the shown widget only while getView keeps
	 * returning the same view.
	 */
	public void setId(int id)
	{
		getView().setId(id);
	}

	public void setVisibility(int visibility)
	{
		getView().setVisibility(visibility);
	}

	/**
	 * 主题色圆角按钮，按下时变深
	 */
	public static Button newConfirmButton(Context context, String text, float size)
	{
		Button button = new Button(context);
		button.setText(text);
		// The size is converted to pixels and set as COMPLEX_UNIT_PX, so Android does not scale it
		// a second time; 18 dp at density 2 gives 36 px.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(size));
		button.setTextColor(ViewTheme.colorBackground);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);

		StateListDrawable bg = new StateListDrawable();
		// The pressed entry must come before the empty state set, because a StateListDrawable uses
		// the first entry that matches and an empty set matches every state.
		bg.addState(new int[] { android.R.attr.state_pressed }, newRoundRect(ViewTheme.colorPrimaryDark));
		bg.addState(new int[] {}, newRoundRect(ViewTheme.colorPrimary));
		button.setBackgroundDrawable(bg);
		return button;
	}

	private static GradientDrawable newRoundRect(int color)
	{
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setCornerRadius(ScreenUtil.dpiToPx(4.0F));
		return gd;
	}
}
