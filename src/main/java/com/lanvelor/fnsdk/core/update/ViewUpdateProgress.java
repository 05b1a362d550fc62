package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * Progress bar made of two side-by-side views, with a centered text on top. The progress is a
 * percentage from 0 to 100.
 */
public class ViewUpdateProgress extends ViewBase {
    private int progress;
    private FrameLayout frameLayout;
    private LinearLayout progressRow;
    private View progressFilled;
    private View progressEmpty;
    private TextView progressText;

    public ViewUpdateProgress(final Context context) {
        super(context);
        this.buildLayout();
    }

    /**
     * The row is added to the FrameLayout before the text, so the text draws over the bar. Unit 0
     * in setTextSize means pixels, which matches the dpiToPx value.
     */
    private void buildLayout() {
        this.frameLayout = new FrameLayout(this.context);
        this.buildProgressRow();
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.frameLayout.addView(this.progressRow, layoutParams);
        (this.progressText = new TextView(this.context)).setTextSize(0, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
        this.progressText.setTextColor(ViewTheme.colorBackground);
        this.progressText.setGravity(Gravity.CENTER);
        final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        this.frameLayout.addView(this.progressText, layoutParams2);
    }

    /**
     * A horizontal row, 36dp high. The starting weights of 1 and 0 give the filled view zero width
     * and the empty view the whole row, which is how progress 0 should look.
     */
    private void buildProgressRow() {
        (this.progressRow = new LinearLayout(this.context)).setOrientation(0);
        this.progressFilled = new View(this.context);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.height = ScreenUtil.dpiToPx(36.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.progressRow.addView(this.progressFilled, layoutParams);
        this.progressEmpty = new View(this.context);
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 0.0f;
        layoutParams2.height = ScreenUtil.dpiToPx(36.0f);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        this.progressRow.addView(this.progressEmpty, layoutParams2);
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public View getView() {
        return this.frameLayout;
    }

    /**
     * Expects a value from 0 to 100. At 30, empty gets weight 30 and filled gets 70. With row
     * width W, filled is W - 0.7W = 0.3W and empty is 0.7W.
     */
    public void setProgress(final int progress) {
        // Both children are MATCH_PARENT wide, so a larger weight makes a view narrower.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.progressEmpty.getLayoutParams();
        layoutParams.weight = progress;
        final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.progressFilled.getLayoutParams();
        layoutParams2.weight = 100 - progress;
        this.progressEmpty.setLayoutParams(layoutParams);
        this.progressFilled.setLayoutParams(layoutParams2);
        View view;
        // At either end only one view has width, so only that view is repainted, with all four
        // corners rounded.
        if (progress == 0) {
            final int dpiToPx = ScreenUtil.dpiToPx(4.0f);
            final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-2500135, -2500135});
            final float n = dpiToPx;
            gradientDrawable.setCornerRadii(new float[]{n, n, n, n, n, n, n, n});
            view = this.progressEmpty;
            view.setBackgroundDrawable(gradientDrawable);
        } else if (progress == 100) {
            final int dpiToPx2 = ScreenUtil.dpiToPx(4.0f);
            final GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ViewTheme.colorPrimary, ViewTheme.colorPrimary});
            final float n2 = dpiToPx2;
            gradientDrawable2.setCornerRadii(new float[]{n2, n2, n2, n2, n2, n2, n2, n2});
            view = this.progressFilled;
            view.setBackgroundDrawable(gradientDrawable2);
        } else if (this.progress == 0 || this.progress == 100) {
            // Between the ends, the split shapes are built only when leaving 0 or 100. Calls in
            // between keep them. Because progress starts at 0, the first middle value builds them.
            // Radii run top-left, top-right, bottom-right, bottom-left, so filled rounds its left
            // side and empty its right.
            final int dpiToPx3 = ScreenUtil.dpiToPx(4.0f);
            final GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ViewTheme.colorPrimary, ViewTheme.colorPrimary});
            final float n3 = dpiToPx3;
            gradientDrawable3.setCornerRadii(new float[]{n3, n3, 0.0f, 0.0f, 0.0f, 0.0f, n3, n3});
            this.progressFilled.setBackgroundDrawable(gradientDrawable3);
            final GradientDrawable gradientDrawable4 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-2500135, -2500135});
            gradientDrawable4.setCornerRadii(new float[]{0.0f, 0.0f, n3, n3, n3, n3, 0.0f, 0.0f});
            view = this.progressEmpty;
            view.setBackgroundDrawable(gradientDrawable4);
        }
        // This must stay last, because the branch above compares against the previous value.
        this.progress = progress;
    }

    public void setProgressText(final String text) {
        this.progressText.setText(text);
    }
}
