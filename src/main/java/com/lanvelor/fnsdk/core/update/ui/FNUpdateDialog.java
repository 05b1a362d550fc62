/*
 * Builds the update dialog in code and maps one state value onto which of the description or
 * progress views shows, plus the main button's text and enabled flag. Clicks go to the listener:
 * the main button's callback depends on the current state, while cancel, contact and back go
 * straight to their own callbacks. The owner drives the dialog with setState and setProgress; the
 * dialog itself only makes the step from downloading to paused.
 */
package com.lanvelor.fnsdk.core.update.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.update.ViewBase;
import com.lanvelor.fnsdk.core.update.ViewTheme;
import com.lanvelor.fnsdk.core.update.ViewTitle;
import com.lanvelor.fnsdk.core.update.ViewUpdateDesc;
import com.lanvelor.fnsdk.core.update.ViewUpdateProgress;
import com.lanvelor.fnsdk.core.util.ScreenUtil;
import com.lanvelor.fnsdk.core.update.FNDialog;

/**
 * 更新界面：版本、更新内容、进度，底部为取消与主按钮
 */
public class FNUpdateDialog extends FNDialog implements View.OnClickListener {

	public static final int STATE_READY = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_ERROR = 4;
	public static final int STATE_CHECKING = 5;
	public static final int STATE_DOWNLOADING = 6;

	public interface FNUpdateDialogListener {
		void onPause();

		void onClose();

		void onStartDownload(boolean isForce);

		void onCancelUpdate();

		void onContinueDownload();

		void onKeFu();
	}

	private boolean force;
	private FNUpdateDialogListener listener;
	/**
	 * Starts at 0, which matches no STATE_ constant, so the main button does nothing until
	 * setState is first called.
	 */
	private int state;
	/**
	 * Kept so that setState(STATE_READY) can put it back after other states replace the button
	 * text.
	 */
	private String updateSizeText = "立即更新";

	// 以下视图在inflate中创建（父类构造时调用）
	private TextView versionText;
	/**
	 * These fields must keep no initializer: Java runs field initializers after super() returns,
	 * so even an explicit null would wipe the views inflate has already set.
	 */
	private ViewUpdateDesc descView;
	private ViewUpdateProgress progressView;
	private TextView kefuText;
	private Button cancelButton;
	private Button mainButton;

	public FNUpdateDialog(Context context, boolean force, FNUpdateDialogListener listener) {
		super(context, force);
		this.force = force;
		this.listener = listener;
		// Set here and not in inflate because force is assigned only after the parent constructor,
		// which runs inflate, has returned.
		cancelButton.setText(force ? "退出游戏" : "取消更新");
	}

	@Override
	protected int getResId() {
		return 0;
	}

	@Override
	protected void inflate() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(ViewTheme.colorBackground);
		content.setPadding(ScreenUtil.dpiToPx(16.0F), ScreenUtil.dpiToPx(6.0F), ScreenUtil.dpiToPx(16.0F), ScreenUtil.dpiToPx(6.0F));

		ViewTitle title = new ViewTitle(context);
		title.setTitleText("更新提示");
		content.addView(title.getView());

		versionText = newText(content);
		descView = new ViewUpdateDesc(context);
		descView.setDescTitle("更新内容：", ViewTheme.colorTextMain);
		// The description and progress views both take zero height and weight 1; setState hides
		// one of them, so the visible one fills the space between the version line and the
		// buttons.
		content.addView(descView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		progressView = new ViewUpdateProgress(context);
		content.addView(progressView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		kefuText = newText(content);
		kefuText.setText("联系客服");
		kefuText.setTextColor(ScreenUtil.createColorStateList(ViewTheme.colorTextOther, ViewTheme.colorTextOtherPress, ViewTheme.colorTextOtherPress));
		kefuText.setOnClickListener(this);

		LinearLayout buttons = new LinearLayout(context);
		cancelButton = ViewBase.newConfirmButton(context, "", ViewTheme.sizeTextBigButton);
		mainButton = ViewBase.newConfirmButton(context, "", ViewTheme.sizeTextBigButton);
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, ScreenUtil.dpiToPx(50.0F), 1.0F);
		cancelLp.setMargins(0, 0, ScreenUtil.dpiToPx(12.0F), 0);
		buttons.addView(cancelButton, cancelLp);
		buttons.addView(mainButton, new LinearLayout.LayoutParams(0, ScreenUtil.dpiToPx(50.0F), 1.0F));
		cancelButton.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		content.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout base = new RelativeLayout(context);
		// The content panel is a fixed 380 by 274 dp in landscape or 340 by 274 dp in portrait,
		// centred in the base layout that becomes the dialog's view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 380 : 340), ScreenUtil.dpiToPx(274));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		base.addView(content, params);
		this.view = base;
	}

	private TextView newText(LinearLayout parent) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		text.setTextColor(ViewTheme.colorTextMain);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(ScreenUtil.dpiToPx(3.0F), ScreenUtil.dpiToPx(6.0F), 0, ScreenUtil.dpiToPx(6.0F));
		parent.addView(text, lp);
		return text;
	}

	@Override
	protected void onBackPressed() {
		listener.onClose();
	}

	@Override
	public void onClick(View v) {
		if (v == kefuText) {
			listener.onKeFu();
		} else if (v == cancelButton) {
			listener.onCancelUpdate();
		} else if (v == mainButton) {
			// READY starts a download, DOWNLOADING pauses, and PAUSE or ERROR resumes; CHECKING
			// and FINISH disable the button, and any other value is ignored.
			if (state == STATE_READY) {
				listener.onStartDownload(force);
			} else if (state == STATE_DOWNLOADING) {
				// 暂停只改界面，下载状态由管理类维护
				setState(STATE_PAUSE);
				listener.onPause();
			} else if (state == STATE_PAUSE || state == STATE_ERROR) {
				// The state is left unchanged; the owner must call setState(STATE_DOWNLOADING) to
				// turn the button back into pause.
				listener.onContinueDownload();
			}
		}
	}

	public void setState(int state) {
		this.state = state;
		// Only READY shows the description; every other state shows the progress view instead.
		boolean ready = state == STATE_READY;
		descView.getView().setVisibility(ready ? View.VISIBLE : View.GONE);
		progressView.getView().setVisibility(ready ? View.GONE : View.VISIBLE);
		// The button stays clickable in READY, DOWNLOADING, PAUSE and ERROR, the states onClick
		// acts on.
		mainButton.setEnabled(state != STATE_CHECKING && state != STATE_FINISH);
		if (ready) {
			mainButton.setText(updateSizeText);
		} else if (state == STATE_DOWNLOADING) {
			mainButton.setText("暂停");
			// Each non-ready state resets the progress text, so a setProgressText call must follow
			// setState to stay visible.
			setProgressText("等待下载...");
		} else if (state == STATE_PAUSE) {
			mainButton.setText("继续下载");
			setProgressText("已暂停");
		} else if (state == STATE_ERROR) {
			mainButton.setText("继续下载");
			setProgressText("下载失败");
		} else if (state == STATE_CHECKING) {
			mainButton.setText("处理中...");
			// CHECKING and FINISH also force the bar to 100, whatever progress was last reported.
			setProgress(100);
			setProgressText("下载完成，处理中...");
		} else if (state == STATE_FINISH) {
			mainButton.setText("下载完成");
			setProgress(100);
			setProgressText("下载完成");
		}
	}

	public void setVersion(String version) {
		versionText.setText("新版本：" + version);
	}

	public void setDesc(String desc) {
		descView.setHtmlDesc(desc);
	}

	public void setKeFuVisible(boolean visible) {
		kefuText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setUpdateSizeText(String text) {
		updateSizeText = text;
		// Outside READY the text is only stored and appears on the next setState(STATE_READY).
		if (state == STATE_READY) {
			mainButton.setText(text);
		}
	}

	public void setProgress(int progress) {
		// Values outside 0 to 100, such as -1 or 101, are dropped and the bar keeps its last
		// value.
		if (progress >= 0 && progress <= 100) {
			progressView.setProgress(progress);
		}
	}

	public void setProgressText(String text) {
		progressView.setProgressText(text);
	}
}
