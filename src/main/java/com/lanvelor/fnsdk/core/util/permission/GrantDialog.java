/*
 * Builds a non-cancellable permission dialog in code: a white, rounded panel 292 dp wide, centred,
 * with a title, a message and two buttons. createContentView stores the built DialogContent, whose
 * views the chainable title, message, btnCancel and btnOk setters then fill. Button taps call
 * onClickCancel and onClickGotoSettings, which are empty hooks for a subclass or anonymous class
 * to override. The click handler here only calls those hooks.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.core.util.SdkDialogTemplate;

public class GrantDialog extends SdkDialogTemplate {

    /**
     * Empty by default; override it to respond to the cancel button.
     */
    public void onClickCancel() {
    }

    /**
     * Empty by default; override it to respond to the settings button.
     */
    public void onClickGotoSettings() {
    }

    public GrantDialog(Context context) {
        super(context);
        // Neither the back key nor a touch outside the panel closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        inflate(context);
    }

    @Override
    protected View createContentView(Context c) {
        content = new DialogContent(c);
        return content.getRootView();
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(Context c) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Width is fixed at 292 dp converted to pixels; height wraps the content.
        layoutParams.width = DensityUtil.dp2px(c, 292);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    protected void releaseDialog() {
        super.releaseDialog();
    }

    /**
     * Assigned in createContentView; the setters at the bottom use it and throw if it is still
     * null.
     */
    private DialogContent content;

    private class DialogContent implements View.OnClickListener, View.OnTouchListener {

        private final String darkTitleColor = "#131313";
        private final String grayMessageColor = "#3B3B3B";
        private final String whiteColor = "#FFFFFF";
        private final String goldColor = "#c6910c";
        private final String orangeColor = "#FF9800";
        private final String blackColor = "#252424";
        private final String tanColor = "#E0B684";

        private final String whiteHexColor = "#ffffff";

        /**
         * View ids used by the RelativeLayout BELOW rules: the message sits below id 1 and the
         * button row below id 2. The rules resolve only while the ids are distinct within the
         * layout.
         */
        private final int titleId = 1;
        private final int messageId = 2;
        private final int confirmId = 3;
        private final int cancelId = 4;
        private final int spareIdA = 5;
        private final int spareIdB = 6;

        private Context context;
        private View rootView;

        TextView titleView;
        TextView messageView;
        Button cancelButton;
        Button confirmButton;

        public DialogContent(Context c) {
            context = c;
            RelativeLayout content = new RelativeLayout(context);
            // Start and end colours are the same, so the gradient is a solid white fill.
            int bgColor = toColor(whiteHexColor);
            int start = bgColor;
            int end = bgColor;
            GradientDrawable rectDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{start, end});
            int radiusPx = DensityUtil.dp2px(context, 3);
            // Eight values give the x and y radius of each of the four corners, all 3 dp.
            rectDrawable.setCornerRadii(new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx,
                    radiusPx, radiusPx, radiusPx});
            content.setBackgroundDrawable(rectDrawable);
            int tbPadding = DensityUtil.dp2px(context, 20);
            int lrPadding = DensityUtil.dp2px(context, 20);
            content.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
            content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            titleView = new TextView(context);
            titleView.setId(titleId);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the pixel value already
            // converted from dp. It does not scale with the user's font setting as sp would.
            titleView.setTextSize(0, DensityUtil.dp2px(context, 16));
            titleView.setTextColor(toColor(darkTitleColor));
            // Fake bold thickens the glyph strokes without needing a bold typeface.
            titleView.getPaint().setFakeBoldText(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleParams.bottomMargin = DensityUtil.dp2px(context, 14);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            content.addView(titleView, titleParams);

            messageView = new TextView(context);
            messageView.setId(messageId);
            messageView.setTextSize(0, DensityUtil.dp2px(context, 12));
            messageView.setTextColor(toColor(grayMessageColor));
            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            messageParams.addRule(RelativeLayout.BELOW, titleId);
            messageParams.bottomMargin = DensityUtil.dp2px(context, 18);
            content.addView(messageView, messageParams);

            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The button row is full width, 28 dp tall and placed below the message.
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(context, 28));
            btnParams.addRule(RelativeLayout.BELOW, messageId);
            btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            content.addView(buttonLayout, btnParams);

            cancelButton = new Button(context);
            cancelButton.setId(cancelId);
            cancelButton.setTextSize(0, DensityUtil.dp2px(context, 12));
            // Default labels are "取消" (cancel) and "设置" (settings); btnCancel and btnOk replace
            // them.
            cancelButton.setText("取消");
            cancelButton.setTextColor(toColor(tanColor));
            GradientDrawable cancelBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0xffffffff, 0xffffffff});
            cancelBg.setCornerRadius(DensityUtil.dp2px(context, 3));
            // A 1 dp border in the same tan as the text, on a white fill.
            cancelBg.setStroke(DensityUtil.dp2px(context, 1), 0xffe0b684);
            cancelButton.setBackgroundDrawable(cancelBg);
            cancelButton.setOnClickListener(this);
            cancelButton.setOnTouchListener(this);
            cancelButton.setPadding(0, 0, 0, 0);
            cancelButton.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 on both buttons splits the row evenly. The 22 dp right margin
            // on cancel is taken out first and becomes the gap between the buttons.
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            cancelParams.weight = 1F;
            cancelParams.rightMargin = DensityUtil.dp2px(context, 22);
            buttonLayout.addView(cancelButton, cancelParams);

            confirmButton = new Button(context);
            confirmButton.setId(confirmId);
            confirmButton.setTextSize(0, DensityUtil.dp2px(context, 12));
            confirmButton.setText("设置");
            confirmButton.setTextColor(toColor(whiteColor));
            GradientDrawable confirmBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0xffe0b684, 0xfffeeca0});
            confirmBg.setCornerRadius(DensityUtil.dp2px(context, 3));
            confirmButton.setBackgroundDrawable(confirmBg);
            confirmButton.setOnClickListener(this);
            confirmButton.setOnTouchListener(this);
            confirmButton.setPadding(0, 0, 0, 0);
            confirmButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            confirmParams.weight = 1F;
            buttonLayout.addView(confirmButton, confirmParams);

            rootView = content;
        }

        private int toColor(String hex) {
            return Color.parseColor(hex);
        }

        View getRootView() {
            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Compared by reference, so only these two buttons trigger the hooks.
            if (v == cancelButton) {
                onClickCancel();
            } else if (v == confirmButton) {
                onClickGotoSettings();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so onClick still fires.
            return false;
        }
    }

    /**
     * Returns this so calls can chain, for example new GrantDialog(ctx).title(t).message(m).
     */
    public GrantDialog title(String text) {
        content.titleView.setText(text);
        return this;
    }

    public GrantDialog message(String text) {
        content.messageView.setText(text);
        return this;
    }

    public GrantDialog btnCancel(String text) {
        content.cancelButton.setText(text);
        return this;
    }

    public GrantDialog btnOk(String text) {
        content.confirmButton.setText(text);
        return this;
    }
}
