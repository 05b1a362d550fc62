/*
 * Builds a title bar in code: a centred title TextView pinned to the top of a RelativeLayout, with
 * a 6dp rounded bar in the primary theme colour drawn 10dp below it. The constructor runs
 * initViews, so getView returns the finished layout straight away, and the setters only change the
 * title TextView's text, colour and click handling.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 标题部件
 */
public class ViewTitle extends ViewBase
{
	private TextView titleText;
	private View dividerLine;
	
	RelativeLayout rootLayout;
	/**
	 * Ids let the divider be placed BELOW the title with a RelativeLayout rule, because those
	 * rules find sibling views by id.
	 */
	private int titleId = 10005;
	private int dividerLineId = 10010;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public ViewTitle(Context context)
	{
		super(context);
		initViews();
	}
	
	protected void initViews()
	{
		rootLayout = new RelativeLayout(b);
		titleText = new TextView(b);
		titleText.setId(titleId);
		
		// Colour list built by ScreenUtil from three theme colours; setTitleColor later replaces
		// it with one plain colour.
		ColorStateList titleColorStates = ScreenUtil.createColorStateList(ViewTheme.colorTextMain,
				ViewTheme.colorPrimaryDark, ViewTheme.colorPrimaryDark);
		titleText.setTextColor(titleColorStates);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextTitle));
		titleText.setGravity(Gravity.CENTER);
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Width wraps the text, but height is fixed at 30dp, and the text is centred inside that
		// box with a 3dp left margin.
		titleLp.height = ScreenUtil.dpiToPx(30.0F);
		titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleLp.setMargins(ScreenUtil.dpiToPx(3.0F), 0, 0, 0);
		rootLayout.addView(titleText, titleLp);
		
		dividerLine = new View(b);
		dividerLine.setId(dividerLineId);
		final int corner = ScreenUtil.dpiToPx(2.5F);
		// Start and end colours are equal, so the gradient draws a flat primary-colour fill; the
		// eight radii give every corner the same 2.5dp x and y radius.
		GradientDrawable dividerGd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary });
		dividerGd.setCornerRadii(new float[] { corner, corner, corner, corner, corner, corner, corner, corner });
		dividerLine.setBackgroundDrawable(dividerGd);
		// Full-width bar, 6dp tall, with a 10dp gap under the title.
		LayoutParams dividerLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dividerLp.height = ScreenUtil.dpiToPx(6.0F);
		dividerLp.addRule(RelativeLayout.BELOW, titleId);
		dividerLp.setMargins(0, ScreenUtil.dpiToPx(10.0F), 0, 0);
		rootLayout.addView(dividerLine, dividerLp);
	}
	
	@Override
	public View getView()
	{
		return rootLayout;
	}
	
	/**
	 * 设置标题点击监听器
	 * 
	 * @param listener
	 */
	public void setTitleClickListener(View.OnClickListener listener)
	{
		titleText.setOnClickListener(listener);
	}
	
	/**
	 * 设置标题颜色
	 * 
	 * @param color
	 */
	public void setTitleColor(int color)
	{
		// A single int colour replaces the state list set in initViews, so after this the title
		// keeps one colour whatever its state.
		titleText.setTextColor(color);
	}
	
	public void setTitleLongClickListener(View.OnLongClickListener listener)
	{
		titleText.setOnLongClickListener(listener);
	}
	
	/**
	 * 设置标题文本
	 * 
	 * @param title
	 *            标题文本
	 */
	public void setTitleText(String title)
	{
		titleText.setText(title);
	}
	
}
