/*
 * Builds a progress bar from two coloured views in a horizontal row, with a centred text label on
 * top inside a FrameLayout. setProgress splits the row by layout weights and swaps the rounded
 * backgrounds so the bar's outer ends stay rounded. Both ends are fully rounded at 0 and 100, and
 * the corners are square where the two parts meet for values in between. getView returns the
 * FrameLayout for callers to place.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

public class ViewUpdateProgress extends ViewBase {
    /**
     * Holds the last value passed to setProgress, expected to be 0 to 100; setProgress reads it
     * before overwriting it.
     */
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

    private void buildLayout() {
        // The row is added first, so the text added second is drawn above it.
        this.frameLayout = new FrameLayout(this.context);
        this.buildProgressRow();
        final FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.frameLayout.addView(this.progressRow, rowParams);
        (this.progressText = new TextView(this.context)).setTextSize(0, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
        this.progressText.setTextColor(ViewTheme.colorBackground);
        this.progressText.setGravity(Gravity.CENTER);
        final FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        this.frameLayout.addView(this.progressText, textParams);
    }

    private void buildProgressRow() {
        (this.progressRow = new LinearLayout(this.context)).setOrientation(0);
        this.progressFilled = new View(this.context);
        final LinearLayout.LayoutParams filledParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weights 1 and 0 on two full-width views give the filled view zero width, so the row
        // starts out all empty.
        filledParams.weight = 1.0f;
        filledParams.height = ScreenUtil.dpiToPx(36.0f);
        filledParams.gravity = Gravity.CENTER_VERTICAL;
        this.progressRow.addView(this.progressFilled, filledParams);
        this.progressEmpty = new View(this.context);
        final LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyParams.weight = 0.0f;
        emptyParams.height = ScreenUtil.dpiToPx(36.0f);
        emptyParams.gravity = Gravity.CENTER_VERTICAL;
        this.progressRow.addView(this.progressEmpty, emptyParams);
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public View getView() {
        return this.frameLayout;
    }

    public void setProgress(final int progress) {
        // Both children are MATCH_PARENT wide, so a larger weight makes a view narrower.
        final LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams) this.progressEmpty.getLayoutParams();
        // At 30 the two full-width children overrun the row width W by W, and the overrun is
        // shared by weight. Filled (weight 70) gets W - 0.7W = 0.3W and empty (weight 30) gets
        // 0.7W, so the filled width matches the percentage.
        emptyParams.weight = progress;
        final LinearLayout.LayoutParams filledParams = (LinearLayout.LayoutParams) this.progressFilled.getLayoutParams();
        filledParams.weight = 100 - progress;
        this.progressEmpty.setLayoutParams(emptyParams);
        this.progressFilled.setLayoutParams(filledParams);
        View view;
        // At 0 only the empty view has width, so it gets all four corners rounded in its fixed
        // colour; the filled view keeps its old background.
        if (progress == 0) {
            final int radiusPx = ScreenUtil.dpiToPx(4.0f);
            final GradientDrawable emptyShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-2500135, -2500135});
            final float radius = radiusPx;
            emptyShape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            view = this.progressEmpty;
            view.setBackgroundDrawable(emptyShape);
        } else if (progress == 100) {
            final int radiusPx = ScreenUtil.dpiToPx(4.0f);
            final GradientDrawable filledShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ViewTheme.colorPrimary, ViewTheme.colorPrimary});
            final float radius = radiusPx;
            filledShape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            view = this.progressFilled;
            view.setBackgroundDrawable(filledShape);
        } else if (this.progress == 0 || this.progress == 100) {
            final int radiusPx = ScreenUtil.dpiToPx(4.0f);
            final GradientDrawable filledShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ViewTheme.colorPrimary, ViewTheme.colorPrimary});
            final float radius = radiusPx;
            // Radii come in x,y pairs clockwise from top-left, so the filled part is rounded on
            // its left corners and the empty part on its right corners.
            filledShape.setCornerRadii(new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius});
            this.progressFilled.setBackgroundDrawable(filledShape);
            final GradientDrawable emptyShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-2500135, -2500135});
            emptyShape.setCornerRadii(new float[]{0.0f, 0.0f, radius, radius, radius, radius, 0.0f, 0.0f});
            view = this.progressEmpty;
            view.setBackgroundDrawable(emptyShape);
        }
        // This is stored last, so the checks above compare against the previous value.
        this.progress = progress;
    }

    public void setProgressText(final String text) {
        this.progressText.setText(text);
    }
}
