/*
 * Builds a whole prompt dialog in code: a vertical white layout with a close mark, a title, an
 * HTML message, a content area for subclass widgets, a countdown line and a row of three
 * equal-width buttons. The close mark and each button call an overridable on*Click method whose
 * default only dismisses. Optional parts (title, countdown, later button) stay hidden until given
 * text or made visible. The constructor ends in two-button style, and subclasses switch styles or
 * add widgets after super returns.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.util.ChatUnityApi;

/**
 * 实名库的提示框：标题、提示文字、倒计时、左右按钮（样式 1 只有左按钮，样式 2 两个按钮）、
 * 可选的"稍后认证"按钮和右上角关闭。界面用代码构建，子类重写 on*Click 处理按钮。
 */
public class BaseDialog {

    protected Context context;
    protected Dialog dialog;
    /** 提示文字下方的内容区，子类可加入自己的控件 */
    protected LinearLayout content;
    TextView closeView;
    TextView titleView;
    TextView messageView;
    TextView countdownView;
    Button leftButton;
    Button laterButton;
    Button rightButton;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, which is why this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // init caches the current display density so that dp2px converts correctly; at density
        // 2.0, 16 dp becomes 32 px.
        ChatUnityApi.init(context);
        int padding = ChatUnityApi.dp2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The top padding is smaller than the others because the close mark sits at the top.
        root.setPadding(padding, ChatUnityApi.dp2px(8), padding, padding);

        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeView.setGravity(Gravity.RIGHT);
        // Going through onCancelClick lets subclasses change what closing does.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        root.addView(closeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        // Stays hidden until setTitle is given non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Added between the message and the countdown, so subclass widgets appear above the
        // buttons.
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        countdownView = new TextView(context);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setVisibility(View.GONE);
        root.addView(countdownView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = addButton(buttons, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        laterButton = addButton(buttons, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLaterClick();
            }
        });
        laterButton.setText("稍后认证");
        // Hidden by default; only setLaterVisible shows it.
        laterButton.setVisibility(View.GONE);
        rightButton = addButton(buttons, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        // Two-button style is the default; subclasses that need one button call setStyle(1).
        setStyle(2);
    }

    private Button addButton(LinearLayout parent, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setOnClickListener(listener);
        // Zero width with weight 1 splits the row equally among visible buttons, and a GONE button
        // takes no space.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** 1: 只有左按钮; 2: 左右两个按钮 */
    public void setStyle(int style) {
        // Any value other than 1 shows the right button; the left button is never hidden here.
        rightButton.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
    }

    /** 空标题时隐藏标题栏 */
    public BaseDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** 提示文字，可带 &lt;font&gt; 等 html 标签 */
    public BaseDialog setMessage(String message) {
        // Null becomes empty text, and newlines become <br> because HTML ignores plain line
        // breaks; "a\nb" shows on two lines.
        messageView.setText(Html.fromHtml(message == null ? "" : message.replace("\n", "<br>")));
        return this;
    }

    public BaseDialog setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    public BaseDialog setRightText(String text) {
        rightButton.setText(text);
        return this;
    }

    public void setLaterVisible(boolean visible) {
        laterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountdown(String text) {
        countdownView.setText(text);
        // Null or empty text hides the line.
        countdownView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** 不可取消时，返回键、点击外部和右上角关闭都不能关掉提示框 */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // The close mark is visible only while the dialog is cancellable.
        closeView.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Dismisses only while showing, so repeated calls, or calls before show, do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The default handlers only close the dialog; subclasses override them to act on the press.
     */
    public void onLeftClick() {
        dismiss();
    }

    public void onRightClick() {
        dismiss();
    }

    public void onLaterClick() {
        dismiss();
    }

    public void onCancelClick() {
        dismiss();
    }
}
