/*
 * Non-cancellable, single-button notice for minor accounts, built on BaseDialog with an extra
 * checkbox in its content area. Pressing the button stores the checkbox choice, reports it to the
 * listener and then enters the game.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanvelor.fn.common.realname.RealNameManager;

/**
 * 未成年人防沉迷说明，可勾选"不再提醒"。
 */
public class AntiAddictionDialog extends BaseDialog {

    public interface Listener {
        void onEnterGame();

        void onNoMoreRemind(boolean noMoreRemind);
    }

    final Listener listener;
    final CheckBox noMoreRemind;

    public AntiAddictionDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        setTitle("防沉迷提醒");
        setMessage("您的账号为未成年人账号，已纳入防沉迷系统，游戏时长和充值将受到限制。");
        setLeftText("进入游戏");
        setStyle(1);
        setCancelable(false);
        noMoreRemind = new CheckBox(context);
        noMoreRemind.setText("不再提醒");
        content.addView(noMoreRemind, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onLeftClick() {
        // The dialog closes first. The choice is then saved through RealNameManager, which is the
        // flag AuthRequest reads to skip this notice, and onEnterGame is called last.
        dismiss();
        boolean checked = noMoreRemind.isChecked();
        RealNameManager.saveIsNoWarn(context, checked);
        listener.onNoMoreRemind(checked);
        listener.onEnterGame();
    }
}
