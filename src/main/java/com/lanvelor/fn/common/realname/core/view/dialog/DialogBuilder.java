/*
 * Builds a dialog on BaseDialog in style 1 that can close itself after a delay. The nested Builder
 * collects the context, texts and duration. build() creates the dialog and fills in the title, the
 * message, and the confirm text as the left button's text. show() displays the dialog first. When
 * duration is positive, it then posts dismiss() to the main looper after that many milliseconds; a
 * zero or negative duration leaves the dialog open until it is closed some other way.
 */
package com.lanvelor.fn.common.realname.core.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fn.common.realname.core.ui.BaseDialog;

/**
 * 单按钮提示框，显示 duration 毫秒后自动关闭。
 */
public class DialogBuilder extends BaseDialog {

    final int duration;

    DialogBuilder(Context context, int duration) {
        super(context);
        this.duration = duration;
        setStyle(1);
    }

    @Override
    public void show() {
        super.show();
        if (duration > 0) {
            // The handler runs on the main looper, so dismiss() runs on the UI thread. No
            // reference to the posted task is kept, so it cannot be cancelled, and it still runs
            // if the dialog was closed earlier.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration);
        }
    }

    public static class Builder {
        Context context;
        /**
         * The texts default to "", so build() passes null only when a setter was given null.
         */
        String confirmText = "";
        String title = "";
        String message = "";
        /**
         * The default of 0 means the built dialog never closes on its own.
         */
        int duration;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public DialogBuilder build() {
            DialogBuilder dialog = new DialogBuilder(context, duration);
            // The confirm text goes to the left button, which is the dialog's single button.
            dialog.setTitle(title).setMessage(message).setLeftText(confirmText);
            return dialog;
        }
    }
}
