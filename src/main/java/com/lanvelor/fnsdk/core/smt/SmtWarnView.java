/*
 * Builds a modal warning dialog entirely in code. A full-screen, transparent Dialog hosts a
 * SmtWarnFrame that holds a white rounded card: a title, a message, a row with a cancel container
 * and a confirm button, and a hidden tip line below. The constructor fills the texts and the click
 * handler before initDialog and initViews, because the views read those fields as they are built.
 * Both buttons report clicks to a SmtWarnClickListener made with this view. setSmtState swaps the
 * message and cancel visibility by code, and dismissDialog drops the dialog so later show calls do
 * nothing.
 */
package com.lanvelor.fnsdk.core.smt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.util.ChatUnityApi;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

public class SmtWarnView {

	/**
	 * These ids chain the RelativeLayout BELOW rules: the message sits below titleId, the button
	 * row below messageId and the tip below buttonRowId, so they must stay distinct within
	 * rootLayout.
	 */
	private int titleId;
	private int messageId;
	private int buttonRowId;

	private Context context;		//上下文
	Dialog dialog;
	private RelativeLayout rootLayout;
	/**
	 * Holds both the cancel text and the progress bar. It starts hidden, and setSmtState shows it
	 * for codes 0 and -2 and hides it for -1, -3 and -99.
	 */
	private View buttonsContainer;		//取消按钮容器
	private RelativeLayout buttonRow;		//下边的行(包含取消或者进入游戏按钮)

	private TextView titleView;
	private TextView messageView;
	TextView confirmView;
	protected TextView cancelView;
	protected TextView tipView;
	public ProgressBar progressBar;

	private String titleText;
	private String messageText;
	private String cancelText;
	private String confirmText;
	

	/**
	 * SMT 预警框监听
	 */
	SmtActionListener clickListener;
	/**
	 * SMT 当前的状态
	 */
	int state;
	

	public SmtWarnView(Context context) {
		
		this.titleId = 10002;
		this.messageId = 10004;
		this.buttonRowId = 1006;

		this.titleText = SsjjFNUtility.dd("");
		this.messageText = SsjjFNUtility.dd("");
		this.cancelText = SsjjFNUtility.dd("");
		this.confirmText = SsjjFNUtility.dd("");
		// This must be assigned before initViews, because initButtons attaches it to both buttons;
		// a later assignment would leave them without a listener.
		this.clickHandler = new SmtWarnClickListener(this);
		
		
		this.context = context;
		// initDialog must run first, because initViews ends with dialog.setContentView and uses
		// ChatUnityApi helpers after ChatUnityApi.init has been called.
		initDialog();
		initViews();
	}
	
	/**
	 * 按钮点击处理
	 */
	private View.OnClickListener clickHandler;

	
	private void initDialog() {

		dialog = new Dialog(context);

		ChatUnityApi.init(context);

		Window dialogWindow = dialog.getWindow();
		dialog.requestWindowFeature(1);
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消状态栏的显示

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// The window fills the screen, and the background and decor are made transparent, so only
		// the card placed by createLayoutParams is visible.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		lp.horizontalMargin = 0.0F;
		lp.verticalMargin = 0.0F;
		lp.horizontalWeight = 0.0F;
		lp.verticalWeight = 0.0F;
		lp.alpha = 1.0F;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(null);
		dialog.onWindowAttributesChanged(lp);

		// Back presses and outside touches do not close it, which leaves closing to dismissDialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View decor = dialogWindow.getDecorView();
		decor.setBackgroundColor(Color.TRANSPARENT);
		decor.setPadding(0, 0, 0, 0);

	}

	private void initViews() {
		FrameLayout contentView = new SmtWarnFrame(this, this.context);
		this.rootLayout = new RelativeLayout(context);
		contentView.addView(this.rootLayout, createLayoutParams());

		int dialog_border_radius = ChatUnityApi.dp2px(5);

		// Both gradient colours are the same, giving a solid white card with 5dp corners.
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						0xFFFFFFFF, 0xFFFFFFFF });
		drawable.setCornerRadius(dialog_border_radius);
		rootLayout.setBackgroundDrawable(drawable);

		this.initTitle();
		this.initMessage();
		this.initButtons();
		this.initTip();

		dialog.setContentView(contentView);
	}

	/**
	 * 标题
	 */
	private void initTitle() {
		RelativeLayout container = new RelativeLayout(context);
		container.setId(titleId);
		
		TextView title = new TextView(context);
		title.setTextColor(0xFF000000);
		// Sizes are pixel values from dp2px, so text follows screen density but not the user's
		// font scale.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUnityApi.dp2px(20));
		title.setText(titleText);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(ChatUnityApi.dp2px(12), ChatUnityApi.dp2px(24),
				ChatUnityApi.dp2px(12), ChatUnityApi.dp2px(0));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		container.addView(title, lp);
		this.titleView = title;
		
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.rootLayout.addView(container, containerLp);
		
	}

	/**
	 * 消息
	 */
	private void initMessage() {
		LinearLayout container = new LinearLayout(context);
		container.setId(messageId);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView contentView = new TextView(context);
		contentView.setTextColor(0xFF000000);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ChatUnityApi.dp2px(17));
		contentView.setText(messageText);
		
		this.messageView = contentView;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(contentView, lp);
		
		
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		containerLp.setMargins(ChatUnityApi.dp2px(24), ChatUnityApi.dp2px(24),
				ChatUnityApi.dp2px(24), ChatUnityApi.dp2px(24));
		// Without this rule the message would overlap the title at the top of the RelativeLayout.
		containerLp.addRule(RelativeLayout.BELOW, titleId);
		this.rootLayout.addView(container, containerLp);
		
	}
	

	private void initButtons() {
		buttonRow = new RelativeLayout(context);
		buttonRow.setId(buttonRowId);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		
		RelativeLayout cancelContainer = new RelativeLayout(context);
		cancelContainer.setGravity(Gravity.CENTER);
		cancelContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		
		int dialog_button_border_radius = ChatUnityApi.dp2px(2);
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {	0xFFFFFFFF, 0xFFFFFFFF });
		drawable.setStroke(ChatUnityApi.dp2px(1),  0xFF000000);
		drawable.setCornerRadius(dialog_button_border_radius);
		cancelContainer.setBackgroundDrawable(drawable);
		
		TextView cancel = new TextView(context);
		cancel.setPadding(0, ChatUnityApi.dp2px(8), 0, ChatUnityApi.dp2px(8));
		cancel.setText(cancelText);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextColor(0xFF000000);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUnityApi.dp2px(17));
		this.cancelView = cancel;
		
		cancel.setOnClickListener(this.clickHandler);
		cancelContainer.addView(this.cancelView);
		
		// The progress bar shares the cancel container and is centred over the cancel text; it
		// starts GONE and is a public field for outside control.
		this.progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLp.width = ChatUnityApi.dp2px(35);
		progressLp.height = ChatUnityApi.dp2px(35);
		progressLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		cancelContainer.addView(progressBar, progressLp);
		progressBar.setVisibility(View.GONE);
		
		// Width 0 with weight 1 on both children splits the row equally; while the cancel
		// container is GONE, the confirm button takes the whole width.
		LinearLayout.LayoutParams cancelContainerLp = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Cancel has only a left margin and confirm has both, so the gap between them is 24dp.
		cancelContainerLp.setMargins(ChatUnityApi.dp2px(24), 0, ChatUnityApi.dp2px(0),
				ChatUnityApi.dp2px(24));
		cancelContainerLp.weight = 1.0F;
		container.addView(cancelContainer, cancelContainerLp);

		cancelContainer.setVisibility(View.GONE);
		buttonsContainer = cancelContainer;

		// The confirm button is solid blue with white text to stand out from the outlined cancel.
		GradientDrawable drawable1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {	0xFF6495ED, 0xFF6495ED });
		drawable1.setCornerRadius(dialog_button_border_radius);

		TextView confirm = new TextView(context);
		confirm.setPadding(0, ChatUnityApi.dp2px(8), 0, ChatUnityApi.dp2px(8));
		confirm.setText(confirmText);
		confirm.setBackgroundDrawable(drawable1);
		confirm.setGravity(Gravity.CENTER);
		confirm.setTextColor(0xFFFFFFFF);
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUnityApi.dp2px(17));
		this.confirmView = confirm;
		confirm.setOnClickListener(this.clickHandler);

		LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT);

		confirmLp.setMargins(ChatUnityApi.dp2px(24), 0, ChatUnityApi.dp2px(24),
				ChatUnityApi.dp2px(24));
		confirmLp.weight = 1.0F;
		container.addView(confirm, confirmLp);

		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		this.buttonRow.addView(container, containerLp);

		RelativeLayout.LayoutParams buttonRowLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonRowLp.addRule(RelativeLayout.BELOW, this.messageId);
		this.rootLayout.addView(buttonRow, buttonRowLp);

	}
	private void initTip() {
		TextView tip = new TextView(context);
		tip.setTextColor(0xFF3CB371);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUnityApi.dp2px(14));
		tip.setText("");
		tip.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tip.setPadding(ChatUnityApi.dp2px(24), 0, ChatUnityApi.dp2px(24),
				ChatUnityApi.dp2px(24));
		// The tip sits below the button row with empty text and stays GONE, so it takes no space
		// until code shows it.
		lp.addRule(RelativeLayout.BELOW, buttonRowId);

		this.rootLayout.addView(tip, lp);
		
		this.tipView = tip;
		tipView.setVisibility(View.GONE);
	}
	
	/**
	 * After this, dialog is null, so show does nothing, while the views and setters still work.
	 */
	final void dismissDialog(){
		if(this.dialog!=null){
			this.dialog.dismiss();
		}
		this.dialog = null;
	}
	

	/**
	 * Width is 430dp, clamped to the screen width minus 10dp on each side. For example, at a
	 * density of 2 on a 720px-wide screen, 860px is clamped to 680px. The height stays
	 * WRAP_CONTENT.
	 */
	protected FrameLayout.LayoutParams createLayoutParams() {

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int minWidth = ChatUnityApi.screenWidth - (ChatUnityApi.dp2px(10) * 2);
		int minHeight = ChatUnityApi.screenHeight - (ChatUnityApi.dp2px(10) * 2);
		int maxWidth = ChatUnityApi.screenWidth;
		int maxHeight = ChatUnityApi.screenHeight;

		lp.width = ChatUnityApi.dp2px(430);
		if (lp.width > minWidth) {
			lp.width = minWidth;
		}
		if (lp.height > minHeight) {
			lp.height = minHeight;
		}
		lp.gravity = Gravity.CENTER;
		return lp;
	}

	/**
	 * Returns the card, not the SmtWarnFrame or the dialog window.
	 */
	public View getView(){
		return this.rootLayout;
	}
	
	
	/**
	 * Each setter updates the stored text and the live view; the views always exist once the
	 * constructor has run.
	 */
	public void setCancelText(String value){
		this.cancelText = value;
		this.cancelView.setText(value);
	}
	public void setConfirmText(String value){
		this.confirmText = value;
		this.confirmView.setText(value);
	}
	public void setMessage(String value){
		this.messageText = value;
		// The message is rendered as HTML here, while setSmtState sets its messages as plain text.
		messageView.setText(Html.fromHtml(value));
	}
	/**
	 * 设置点击事件
	 * @param listener
	 */
	public void setOnSmtClickListener(SmtActionListener listener){
		this.clickListener = listener;
	}

	/**
	 * 设置预警框状态码
	 * @param code
	 */
	public void setSmtState(int code){
		// The code is stored first. Code 1 changes nothing visible; -2 and 0 set the message and
		// cancel text and show the cancel container; -1, -3 and -99 set the message and hide it;
		// any other code only updates state.
		this.state = code;
		if(code == 1){
			//loading状态
			
		}else if(code == -2){
			//失败状态
			
			this.messageText = SsjjFNUtility.dd("");
			this.messageView.setText(this.messageText);
			this.cancelView.setText(SsjjFNUtility.dd(""));
			buttonsContainer.setVisibility(View.VISIBLE);
			
		}else if(code == -1
				|| code == -3
				|| code == -99
				){
			
			this.messageText = SsjjFNUtility.dd("");
			// -3 keeps the base message, while -1 and -99 each append their own suffix.
			if(code != -3){
				if(code == -1){
					this.messageText += "";
				}else if(code == -99){
					this.messageText += "";
				}
			}
			this.messageView.setText(this.messageText);
			
			buttonsContainer.setVisibility(View.GONE);
			
		}else if(code == 0){
			//成功状态

			this.messageText = SsjjFNUtility.dd("");
			this.messageView.setText(this.messageText);
			this.cancelView.setText(SsjjFNUtility.dd(""));
			buttonsContainer.setVisibility(View.VISIBLE);
			
		}
	}
	public void setTitle(String value){
		this.titleText = value;
		this.titleView.setText(value);
	}

	
	public void show() {
		// Does nothing once dismissDialog has run.
		if(this.dialog != null){
			this.dialog.show();
		}
	}

	/**
	 * Callers implement these three actions and register them with setOnSmtClickListener for the
	 * dialog's button clicks to reach.
	 */
	interface SmtActionListener {
		void onKefuClick();
		void onApplyClick();
		void onExitClick();
	}

}
