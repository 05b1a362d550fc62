/*
 * Builds a full-content page: a title bar whose text is a back label, and under it a 206dp
 * description block whose heading is set once to the normal update-content text in the main
 * colour. Title clicks go to a ViewUpdateDetailClick listener constructed with this page, and
 * setHtmlDesc fills the body from HTML.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 更新内容详情（显示完整内容）
 */
public class ViewUpdateDetail extends ViewBase
{
	private RelativeLayout rootLayout;
	private ViewTitle titleView;
	private ViewUpdateDesc descView;
	
	/**
	 * 12003 and 12004 differ from the ids used in ViewTitle and ViewUpdate, so the BELOW rule
	 * resolves to this page's title.
	 */
	private int titleId = 12003;
	private int descId = titleId+1;
	
	/**
	 * 构造更新内容详情页面，会在初始化函数里完成视图的构造工作
	 * 
	 * @param context
	 *            上下文
	 */
	public ViewUpdateDetail(Context context)
	{
		super(context);
		initViews();
	}
	
	private void initViews()
	{
		rootLayout = new RelativeLayout(b);
		rootLayout.setBackgroundColor(ViewTheme.colorBackground);
		rootLayout.setPadding(ScreenUtil.dpiToPx(20.0F), ScreenUtil.dpiToPx(10.0F), ScreenUtil.dpiToPx(20.0F),
				ScreenUtil.dpiToPx(10.0F));
		
		titleView = new ViewTitle(b);
		titleView.setTitleText("< 返回");
		titleView.setId(titleId);
		titleView.setTitleClickListener(new ViewUpdateDetailClick(this));
		LayoutParams titleLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(titleView.getView(), titleLp);
		
		descView = new ViewUpdateDesc(b);
		descView.setId(descId);
		LayoutParams descLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Taller than the 120dp block on the main update screen, so more text shows before the
		// body has to scroll.
		descLp.height = ScreenUtil.dpiToPx(206.0F);
		descLp.addRule(RelativeLayout.BELOW, titleId);
		descLp.setMargins(ScreenUtil.dpiToPx(3.0F), ScreenUtil.dpiToPx(8.0F), ScreenUtil.dpiToPx(3.0F), 0);
		rootLayout.addView(descView.getView(), descLp);
		descView.setDescTitle("更新内容：", ViewTheme.colorTextMain);
	}

	protected void initExtra()
	{
		
	}

	@Override
	public View getView()
	{
		return rootLayout;
	}
	public void setHtmlDesc(String desc)
	{
		descView.setHtmlDesc(desc);
	}
}
