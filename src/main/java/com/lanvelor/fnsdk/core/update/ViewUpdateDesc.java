/*
 * Builds a description block: a 24dp heading TextView stacked above a ScrollView that holds the
 * body text, inside a vertical LinearLayout. The constructor builds everything and getView returns
 * the LinearLayout, which parents size from outside. The setters change the heading text and
 * colour, the body, as plain text or parsed from HTML, and the gap between heading and body.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 更新描述部件（含滚动条）
 */
public class ViewUpdateDesc extends ViewBase
{
	private LinearLayout container;
	private TextView descTitleText;
	private ScrollView scrollView;
	private TextView descText;
	
	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 */
	public ViewUpdateDesc(Context context)
	{
		super(context);
		initViews();
	}
	
	private void initViews()
	{
		container = new LinearLayout(b);
		container.setOrientation(LinearLayout.VERTICAL);
		
		descTitleText = new TextView(b);
		descTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		descTitleText.setTextColor(ViewTheme.colorTextMain);
		descTitleText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleLp.height = ScreenUtil.dpiToPx(24.0F);
		container.addView(descTitleText, titleLp);
		
		scrollView = new ScrollView(b);
		// The scrollbar stays drawn and no fading edge is shown, so the user can see when the body
		// is longer than the space the parent gives this block.
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFadingEdgeLength(0);
		
		descText = new TextView(b);
		descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		descText.setTextColor(ViewTheme.colorTextMain);
		// LinkMovementMethod lets link spans in the text, such as those from HTML anchors, respond
		// to taps.
		descText.setMovementMethod(LinkMovementMethod.getInstance());
		LinearLayout.LayoutParams descTextLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		scrollView.addView(descText, descTextLp);
		
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLp.setMargins(0, ScreenUtil.dpiToPx(3.0F), 0, 0);
		container.addView(scrollView, contentLp);
	}
	
	@Override
	public View getView()
	{
		return container;
	}
	
	/**
	 * 设置描述标题
	 * 
	 * @param title
	 *            标题文本
	 * @param titleColor
	 *            标题颜色
	 */
	public void setDescTitle(String title, int titleColor)
	{
		descTitleText.setText(title);
		descTitleText.setTextColor(titleColor);
	}
	
	/**
	 * 设置带有html格式的描述内容
	 * 
	 * @param desc
	 *            描述内容
	 */
	public void setHtmlDesc(String desc)
	{
		// Html.fromHtml turns the markup into styled text with link spans, which the movement
		// method set in initViews makes tappable.
		descText.setText(Html.fromHtml(desc));
	}
	
	public void setTextDesc(CharSequence desc)
	{
		descText.setText(desc);
		// The movement method is set again after the new text, so links in the CharSequence passed
		// here respond to taps.
		descText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 设置标题部分和描述部分的间隔
	 * 
	 * @param interval
	 *            间隔大小，单位dp
	 */
	public void setTitleDescInterval(int interval)
	{
		// The cast holds because scrollView was added to container with LinearLayout.LayoutParams.
		// The new margins replace the initial ones: interval 8 gives a top margin of dpiToPx(8)
		// instead of dpiToPx(3), and both sides become 3dp where they were 0.
		LinearLayout.LayoutParams scrollLp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		scrollLp.setMargins(ScreenUtil.dpiToPx(3.0F), ScreenUtil.dpiToPx(interval), ScreenUtil.dpiToPx(3.0F), 0);
		scrollView.setLayoutParams(scrollLp);
	}
}
