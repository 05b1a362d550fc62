/*
 * Builds the update screen in code and switches it between five download states. initViews
 * creates, top to bottom, the title, a version and size row, a description area that shares its
 * space with a progress area, two bottom buttons and a browser-download hint, placing each with
 * RelativeLayout rules that refer to the ids held in the fields. Clicks and the two long clicks go
 * to listener objects constructed with this view. Callers drive the screen with setMode, which
 * changes visibility and button text, and with setters for progress, speed, time left, size,
 * version and description.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 更新的主页面
 */
public class ViewUpdate extends ViewBase
{
	/**
	 * setMode handles exactly these five values; its final range check relies on downloading,
	 * beforeDownload, pause and finish being 0 to 3, with error at 4 outside that range.
	 */
	public static final int mode_downloading = 0;
	public static final int mode_beforeDownload = 1;
	public static final int mode_pause = 2;
	public static final int mode_finish = 3;
	public static final int mode_error = 4;
	
	/**
	 * Nothing in this class calls these methods directly; callBack and the controls below are
	 * package-private, so same-package listener classes built with this view can reach them.
	 */
	public interface ViewCallBack
	{
		void onClickWebDownload();
		
		void onClickDownload();
		
		void onClickPause();
		
		void onClickContinue();
		
		void onClickReDown();
		
		void onClickInstall();
		
		void onClickRetryDown();
		
		void onClickLeftButton();
		
		void onClickToDetail();
		
		void onLongClickTitle();
		
		void onLongClickSize();
	}
	
	Button leftButton;
	Button rightButton;
	TextView detailButton;
	TextView downloadHintText;
	
	ViewCallBack callBack;
	/**
	 * The field starts at -1, which matches no mode. So the first setMode call always passes the
	 * equality check and applies its layout.
	 */
	int mode = -1;
	
	private ViewTitle titleView;
	private TextView versionText;
	private TextView sizeText;
	private ViewUpdateDesc descView;
	private TextView speedText;
	private TextView leftTimeText;
	private ViewUpdateProgress progressView;
	
	private RelativeLayout rootLayout;
	/**
	 * Ids let RelativeLayout rules place children relative to each other. All derive from titleId:
	 * version 11002, size 11003, desc 11004, detail 11008, progress 11009, left button 11012,
	 * right button 11013, hint 11014, speed 11021, time left 11022, so none collide; a new id must
	 * avoid these values.
	 */
	private int titleId = 11001;
	private int versionId = titleId +1;
	private int sizeId = versionId +1;
	private int descId = sizeId + 1;
	private int detailButtonId = descId + 4;
	private int speedId = detailButtonId + 13;
	private int leftTimeId = speedId + 1;
	private int progressId = detailButtonId + 1;
	private int leftButtonId = progressId +3;
	private int rightButtonId = leftButtonId +1;
	private int downloadHintId = rightButtonId +1;
	
	/**
	 * Field initializers run after super(context) and before the constructor body, so these
	 * listeners already exist when initViews attaches them. One clickListener serves the detail
	 * link, both buttons and the hint.
	 */
	private View.OnClickListener clickListener = new ViewUpdateButtonClick(this);
	private View.OnLongClickListener titleLongClickListener = new ViewUpdateTitleLongClick(this);
	private View.OnLongClickListener sizeLongClickListener = new ViewUpdateSizeLongClick(this);
	
	public ViewUpdate(Context context, ViewCallBack viewCallBack)
	{
		super(context);
		this.callBack = viewCallBack;
		initViews();
	}
	
	private void initViews()
	{
		rootLayout = new RelativeLayout(b);
		rootLayout.setBackgroundColor(ViewTheme.colorBackground);
		rootLayout.setPadding(ScreenUtil.dpiToPx(16.0F), ScreenUtil.dpiToPx(6.0F), ScreenUtil.dpiToPx(16.0F), ScreenUtil.dpiToPx(6.0F));
		
		// initBottomButtons must follow initInfoViews, because it sets the click listener on
		// detailButton, which initProgressArea creates.
		initTitle();
		initInfoViews();
		initBottomButtons();
		initDownloadHint();
	}
	
	private void initTitle()
	{
		titleView = new ViewTitle(b);
		titleView.setId(titleId);
		titleView.setTitleText("更新提示");
		titleView.setTitleLongClickListener(titleLongClickListener);
		titleView.setTitleColor(ViewTheme.colorTextMain);
		
		LayoutParams titleLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Added full width with no rule, so the title sits at the top of the padded area and the
		// rows below anchor to titleId.
		rootLayout.addView(titleView.getView(), titleLp);
	}
	
	/**
	 * 初始化信息部分
	 */
	private void initInfoViews()
	{
		versionText = new TextView(b);
		versionText.setId(versionId);
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		versionText.setTextColor(ViewTheme.colorTextMain);
		versionText.setGravity(Gravity.CENTER);
		LayoutParams versionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		versionLp.height = ScreenUtil.dpiToPx(24.0F);
		versionLp.addRule(RelativeLayout.BELOW, titleId);
		versionLp.setMargins(ScreenUtil.dpiToPx(3.0F), ScreenUtil.dpiToPx(10.0F), 0, 0);
		rootLayout.addView(versionText, versionLp);
		
		sizeText = new TextView(b);
		sizeText.setId(sizeId);
		sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		sizeText.setTextColor(ViewTheme.colorTextMain);
		sizeText.setGravity(Gravity.CENTER);
		LayoutParams sizeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeLp.height = ScreenUtil.dpiToPx(24.0F);
		sizeLp.addRule(RelativeLayout.BELOW, titleId);
		// Version and size share one row under the title: version stays on the left, and
		// ALIGN_PARENT_RIGHT pushes size to the right edge.
		sizeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		sizeLp.setMargins(0, ScreenUtil.dpiToPx(10.0F), ScreenUtil.dpiToPx(3.0F), 0);
		// Stays hidden until the first setSize call shows it.
		sizeText.setVisibility(View.GONE);
		sizeText.setOnLongClickListener(sizeLongClickListener);
		rootLayout.addView(sizeText, sizeLp);
		
		initDescView();
		initProgressArea();
	}
	
	/**
	 * 初始化描述布局
	 */
	private void initDescView()
	{
		descView = new ViewUpdateDesc(b);
		descView.setId(descId);
		LayoutParams descLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The description is placed below versionId, like the detail link that heads the progress
		// area, so both occupy the same space; each setMode branch shows one and hides the other.
		descLp.height = ScreenUtil.dpiToPx(120.0F);
		descLp.addRule(RelativeLayout.BELOW, versionId);
		descLp.setMargins(ScreenUtil.dpiToPx(3.0F), 0, ScreenUtil.dpiToPx(3.0F), 0);
		rootLayout.addView(descView.getView(), descLp);
	}
	
	/**
	 * 初始化进度区域
	 */
	private void initProgressArea()
	{
		detailButton = new TextView(b);
		detailButton.setId(detailButtonId);
		detailButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		ColorStateList colorStates = ScreenUtil.createColorStateList(ViewTheme.colorPrimary, ViewTheme.colorPrimaryDark,
				ViewTheme.colorPrimaryDark);
		detailButton.setTextColor(colorStates);
		detailButton.setGravity(Gravity.CENTER);
		detailButton.setText("查看更新内容");
		// This listener holds only until initBottomButtons sets clickListener on detailButton,
		// since a view keeps a single click listener.
		detailButton.setOnClickListener(new ViewUpdateNoOpClick(this));
		LayoutParams detailButtonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailButtonLp.addRule(RelativeLayout.BELOW, versionId);
		detailButtonLp.setMargins(ScreenUtil.dpiToPx(3.0F), ScreenUtil.dpiToPx(10.0F), ScreenUtil.dpiToPx(3.0F), 0);
		rootLayout.addView(detailButton, detailButtonLp);
		
		speedText = new TextView(b);
		speedText.setId(speedId);
		// Speed and time left use a font six below the main size before dp conversion, and share a
		// 16dp row under the detail link, left and right.
		speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain - 6));
		speedText.setTextColor(ViewTheme.colorTextMain);
		speedText.setGravity(Gravity.CENTER);
		LayoutParams speedLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		speedLp.height = ScreenUtil.dpiToPx(16.0F);
		speedLp.addRule(RelativeLayout.BELOW, detailButtonId);
		speedLp.setMargins(ScreenUtil.dpiToPx(3.0F), ScreenUtil.dpiToPx(6.0F), 0, 0);
		// INVISIBLE rather than GONE keeps the row's 16dp space, so progressView, placed below
		// speedText, doesn't shift when setMode hides or shows the speed.
		speedText.setVisibility(View.INVISIBLE);
		rootLayout.addView(speedText, speedLp);
		
		leftTimeText = new TextView(b);
		leftTimeText.setId(leftTimeId);
		leftTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain - 6));
		leftTimeText.setTextColor(ViewTheme.colorTextMain);
		leftTimeText.setGravity(Gravity.CENTER);
		LayoutParams leftTimeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftTimeLp.height = ScreenUtil.dpiToPx(16.0F);
		leftTimeLp.addRule(RelativeLayout.BELOW, detailButtonId);
		leftTimeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		leftTimeLp.setMargins(0, ScreenUtil.dpiToPx(6.0F), ScreenUtil.dpiToPx(3.0F), 0);
		leftTimeText.setVisibility(View.INVISIBLE);
		rootLayout.addView(leftTimeText, leftTimeLp);
		
		progressView = new ViewUpdateProgress(b);
		progressView.setId(progressId);
		LayoutParams progressLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		progressLp.addRule(RelativeLayout.BELOW, speedId);
		progressLp.setMargins(0, ScreenUtil.dpiToPx(2.0F), 0, 0);
		rootLayout.addView(progressView.getView(), progressLp);
	}
	
	/**
	 * 初始化底部按钮
	 */
	private void initBottomButtons()
	{
		// Both buttons start with empty text; setMode fills the right one and the finish mode or
		// setLeftButtonText fills the left one.
		leftButton = newConfirmButton(b, "", ViewTheme.sizeTextBigButton);
		leftButton.setId(leftButtonId);
		LayoutParams cancelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Width is 168dp in landscape and 150dp in portrait, read once while building, so it
		// doesn't follow a later rotation by itself.
		cancelLp.width = ScreenUtil.isLandscape() ? ScreenUtil.dpiToPx(168.0F) : ScreenUtil.dpiToPx(150.0F);
		cancelLp.height = ScreenUtil.dpiToPx(50.0F);
		cancelLp.setMargins(0, 0, 0, ScreenUtil.dpiToPx(6.0F));
		cancelLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootLayout.addView(leftButton, cancelLp);
		
		rightButton = newConfirmButton(b, "", ViewTheme.sizeTextBigButton);
		rightButton.setId(rightButtonId);
		LayoutParams okLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		okLp.width = ScreenUtil.isLandscape() ? ScreenUtil.dpiToPx(168.0F) : ScreenUtil.dpiToPx(150.0F);
		okLp.height = ScreenUtil.dpiToPx(50.0F);
		okLp.setMargins(0, 0, 0, ScreenUtil.dpiToPx(6.0F));
		okLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Both buttons sit on the bottom edge; the right one is also pinned to the right edge, the
		// left one stays at the default left.
		okLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rootLayout.addView(rightButton, okLp);
		
		detailButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}
	
	private void initDownloadHint()
	{
		downloadHintText = new TextView(b);
		downloadHintText.setId(downloadHintId);
		downloadHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextTitle - 2));
		ColorStateList titleColorStates = ScreenUtil.createColorStateList(ViewTheme.colorTextOther,
				ViewTheme.colorTextOtherPress, ViewTheme.colorTextOtherPress);
		downloadHintText.setTextColor(titleColorStates);
		downloadHintText.setGravity(Gravity.CENTER);
		downloadHintText.setBackgroundColor(ViewTheme.colorBackground);
		downloadHintText.setText("试试用浏览器下载");
		downloadHintText.setOnClickListener(clickListener);
		// Hidden until setMode(mode_error) shows it.
		downloadHintText.setVisibility(View.GONE);
		LayoutParams downloadHintLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Sits just above the right button, with its right edge aligned to the button's and inset
		// 12dp.
		downloadHintLp.addRule(RelativeLayout.ABOVE, rightButtonId);
		downloadHintLp.addRule(RelativeLayout.ALIGN_RIGHT, rightButtonId);
		downloadHintLp.setMargins(0, 0, ScreenUtil.dpiToPx(12.0F), ScreenUtil.dpiToPx(4.0F));
		rootLayout.addView(downloadHintText, downloadHintLp);
	}
	
	public int getMode()
	{
		// Returns -1 until setMode has been called with one of the five modes.
		return mode;
	}
	
	public int getProgress()
	{
		return progressView.getProgress();
	}
	
	@Override
	public View getView()
	{
		return rootLayout;
	}
	
	/**
	 * 设置描述部分标题为普通颜色
	 */
	public void setDescNormalTitle()
	{
		descView.setDescTitle("更新内容：", ViewTheme.colorTextMain);
	}
	
	/**
	 * 设置描述部分标题为提醒颜色
	 */
	public void setDescRemindTitle()
	{
		// Swaps the heading to the failure text in the primary colour; setDescNormalTitle restores
		// the normal heading and colour.
		descView.setDescTitle("更新失败：", ViewTheme.colorPrimary);
	}
	
	/**
	 * 设置更新内容的文本，带HTML格式
	 * 
	 * @param desc
	 *            更新内容
	 */
	public void setHtmlDesc(String desc)
	{
		descView.setHtmlDesc(desc);
	}
	
	/**
	 * 设置左侧按钮的文字
	 * 
	 * @param text
	 */
	public void setLeftButtonText(String text)
	{
		leftButton.setText(text);
	}
	
	/**
	 * 设置剩余时间
	 * 
	 * @param left
	 */
	public void setLeftTimeText(String left)
	{
		leftTimeText.setText(left);
	}
	
	/**
	 * 设置页面模式
	 * 
	 * @param mode
	 */
	public void setMode(int mode)
	{
		// Repeating the current mode returns at once, so calling setMode(mode_beforeDownload)
		// again doesn't reset progress a second time.
		if (this.mode == mode)
		{
			return;
		}
		if (mode == mode_beforeDownload) // 下载前
		{
			this.mode = mode;
			detailButton.setVisibility(View.GONE);
			speedText.setVisibility(View.INVISIBLE);
			leftTimeText.setVisibility(View.INVISIBLE);
			// Only this branch clears progress to 0 and resets its text; the other modes keep what
			// setProgress and setProgressText last set.
			progressView.setProgress(0);
			progressView.setProgressText("等待下载...");
			progressView.setVisibility(View.GONE);
			descView.setVisibility(View.VISIBLE);
			rightButton.setText("立即下载");
		}
		else if (mode == mode_downloading) // 下载中
		{
			this.mode = mode;
			detailButton.setVisibility(View.VISIBLE);
			speedText.setVisibility(View.VISIBLE);
			leftTimeText.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			rightButton.setText("暂停");
		}
		else if (mode == mode_pause) // 暂停
		{
			this.mode = mode;
			detailButton.setVisibility(View.VISIBLE);
			speedText.setVisibility(View.INVISIBLE);
			leftTimeText.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			rightButton.setText("继续下载");
		}
		else if (mode == mode_finish)// 完成
		{
			this.mode = mode;
			detailButton.setVisibility(View.VISIBLE);
			speedText.setVisibility(View.INVISIBLE);
			leftTimeText.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			// Only this branch sets the left button's text, and it keeps this text after leaving
			// finish until setLeftButtonText changes it.
			leftButton.setText("重新下载");
			rightButton.setText("立即安装");
		}
		else if (mode == mode_error) // 错误
		{
			this.mode = mode;
			detailButton.setVisibility(View.GONE);
			speedText.setVisibility(View.INVISIBLE);
			leftTimeText.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.GONE);
			descView.setVisibility(View.VISIBLE);
			rightButton.setText("重试下载");
			// The browser-download hint is made visible only in error mode.
			downloadHintText.setVisibility(View.VISIBLE);
		}
		// 未知模式不改变任何状态
		if (mode >= mode_downloading && mode <= mode_finish)
		{
			downloadHintText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置进度条的进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress)
	{
		// Values outside 0 to 100 are dropped, so 120 or -1 leave the bar at its previous value.
		if (progress < 0 || progress > 100)
		{
			return;
		}
		progressView.setProgress(progress);
	}
	
	/**
	 * 设置进度条的点击监听器
	 * 
	 * @param listener
	 */
	public void setProgressClickListener(View.OnClickListener listener)
	{
		// The listener goes on the progress component's root view, so a tap anywhere on it fires.
		progressView.getView().setOnClickListener(listener);
	}
	
	/**
	 * 设置进度提示文字
	 * 
	 * @param text
	 */
	public void setProgressText(String text)
	{
		// TextUtils.isEmpty is true for null and "", so such text is ignored and the previous
		// progress text stays.
		if (!TextUtils.isEmpty(text))
		{
			progressView.setProgressText(text);
		}
	}
	
	/**
	 * 设置大小
	 * 
	 * @param size
	 */
	public void setSize(String size)
	{
		// The first call reveals the label that initInfoViews creates as GONE; later calls only
		// change its text.
		if (sizeText.getVisibility() == View.GONE)
		{
			sizeText.setVisibility(View.VISIBLE);
		}
		sizeText.setText("大小：" + size);
	}
	
	/**
	 * 设置下载速度
	 * 
	 * @param speed
	 */
	public void setSpeedText(String speed)
	{
		speedText.setText(speed);
	}
	
	/**
	 * 设置文本描述
	 * 
	 * @param desc
	 */
	public void setTextDesc(CharSequence desc)
	{
		descView.setTextDesc(desc);
	}
	
	/**
	 * 设置版本号
	 * 
	 * @param version
	 */
	public void setVersion(String version)
	{
		// versionText starts empty, so no version shows until this is called; the value is
		// appended to the new-version label.
		versionText.setText("新版本：" + version);
	}
}
