/*
 * Real-name entry dialog. It adds name and ID inputs, a loading spinner and switch-account and
 * about links to BaseDialog's content area, with the left button as "later" and the right as
 * "submit". Submit passes the trimmed inputs and this dialog to the listener without closing it,
 * so the listener drives showLoading, hideLoading and dismissal. dismiss runs the onClose hook
 * only when the dialog was actually showing.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SDK 实名认证框：输入姓名和身份证号提交。mode 2 为强制实名，不显示"稍后认证"。
 */
public class RealNameDialog extends BaseDialog {

    public interface Listener {
        void onLaterClick();

        void onSaveClick(RealNameDialog dialog, String name, String idCard);

        void onForgetPassword();

        void onAbout();

        boolean isShowAbout();
    }

    final Listener listener;
    public final EditText nameInput;
    public final EditText idCardInput;
    final ProgressBar loading;
    final TextView switchUserView;
    final TextView aboutView;

    public RealNameDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        setTitle("实名认证");
        setLeftText("稍后认证");
        setRightText("提交");
        // Not cancellable, so the close mark is hidden and the back key does nothing; only the
        // buttons leave the dialog.
        setCancelable(false);

        nameInput = new EditText(context);
        nameInput.setHint("请输入真实姓名");
        nameInput.setSingleLine(true);
        content.addView(nameInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        idCardInput = new EditText(context);
        idCardInput.setHint("请输入身份证号码");
        idCardInput.setSingleLine(true);
        // Plain text rather than numeric input, so non-digit characters can be typed.
        idCardInput.setInputType(InputType.TYPE_CLASS_TEXT);
        content.addView(idCardInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        content.addView(loading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        switchUserView = new TextView(context);
        switchUserView.setText("切换账号");
        switchUserView.setVisibility(View.GONE);
        switchUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameDialog.this.listener.onForgetPassword();
            }
        });
        content.addView(switchUserView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        aboutView = new TextView(context);
        aboutView.setText("关于实名认证");
        // The listener must be non-null here; isShowAbout is read once, so later changes in its
        // answer are not reflected.
        aboutView.setVisibility(listener.isShowAbout() ? View.VISIBLE : View.GONE);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameDialog.this.listener.onAbout();
            }
        });
        content.addView(aboutView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** 实名框关闭后调用 */
    protected void onClose() {
    }

    @Override
    public void dismiss() {
        // The showing state is captured before closing, so onClose runs once per real close and
        // not for repeat calls.
        boolean showing = isShowing();
        super.dismiss();
        if (showing) {
            onClose();
        }
    }

    public void setMode(int mode) {
        // Mode 2 hides the later button, and every other value shows it.
        leftButton.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
    }

    /** 按打开场景给出提示 */
    public void setFrom(String from) {
        // A null from falls through to the default message, because equalsIgnoreCase returns false
        // for null.
        if ("pay".equalsIgnoreCase(from)) {
            setMessage("根据国家相关规定，充值前需要完成实名认证");
        } else if ("chenmi".equalsIgnoreCase(from)) {
            setMessage("完善身份信息后可继续游戏");
        } else {
            setMessage("根据国家相关规定，游戏用户需要进行实名认证");
        }
    }

    public void setSwitchUserVisible(boolean visible) {
        switchUserView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        // Disabling submit blocks repeated submissions until hideLoading.
        rightButton.setEnabled(false);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
        rightButton.setEnabled(true);
    }

    public Context getActivityContext() {
        return context;
    }

    @Override
    public void onLeftClick() {
        // Closing first means onClose runs before the listener's onLaterClick.
        dismiss();
        listener.onLaterClick();
    }

    @Override
    public void onRightClick() {
        // Fields holding only spaces arrive as empty strings; no validation is done here.
        listener.onSaveClick(this, nameInput.getText().toString().trim(), idCardInput.getText().toString().trim());
    }
}
