/*
 * Builds the whole popup in its constructor. The result is a non-cancelable dialog whose content
 * is a full-screen frame with a background image, with a fixed-size white card centred in it. The
 * card holds the title, a scrolling HTML body and two equal buttons. Both buttons and every body
 * link are given this instance, so their listeners can reach its dialog and listener. show and
 * dismiss only touch the dialog.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.SdkDialog;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * Full-screen privacy popup (pop_type "1"): the server's title and HTML content on a card over a
 * full-screen backdrop. Disagree only shows a toast and keeps the popup open.
 */
public class UserPrivacyTipDialog implements UserPrivacyShowInterface {
    /**
     * Link colour of the HTML body. The WenMing popup uses it too, so links look the same in both
     * styles.
     */
    static final int LINK_COLOR = 0xffff7900;

    UserPrivacyTipListener listener;
    Dialog dialog;
    long lastClickTime;

    public UserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        this.listener = listener;
        Config.init(context);
        dialog = SdkDialog.getDialog(context, null);
        // The back key and outside taps can't close the popup. It stays until something calls
        // dismiss.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DismissLogListener(this));

        FrameLayout root = new FullscreenFrameLayout(this, context);
        root.setBackgroundDrawable(Config.getDrawableFromFnAssetsDefaultFile("fn_user_privacy_bg.png"));
        dialog.setContentView(root);

        RelativeLayout container = new DialogContainerLayout(this, context);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(Color.WHITE);
        cardBg.setCornerRadius(Config.dpiToPx(6));
        container.setBackgroundDrawable(cardBg);
        int padding = Config.dpiToPx(16);
        container.setPadding(padding, padding, padding, padding);
        // The card is 340 by 290 dp and centred. The title, buttons and body below are laid out
        // inside its 16 dp padding.
        root.addView(container, new FrameLayout.LayoutParams(Config.dpiToPx(340), Config.dpiToPx(290), Gravity.CENTER));

        TextView title = new TextView(context);
        // The two ids exist so the scroll view can be placed BELOW the title and ABOVE the
        // buttons. They must differ from each other inside this card.
        int titleId = 0x5009001;
        title.setId(titleId);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xff333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        title.getPaint().setFakeBoldText(true);
        // TextUtils.isEmpty covers both null and empty, so a missing server title falls back to
        // the default text.
        title.setText(TextUtils.isEmpty(entry.title) ? "用户协议与隐私政策" : entry.title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(title, titleLp);

        LinearLayout buttons = new LinearLayout(context);
        int buttonsId = 0x5009002;
        buttons.setId(buttonsId);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The buttons take a fixed 36 dp strip at the bottom. The body gets whatever height the
        // title and this strip leave.
        RelativeLayout.LayoutParams buttonsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(36));
        buttonsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(buttons, buttonsLp);
        TextView disagree = createButton(context, "不同意", 0xff666666,
                buttonBackground("fn_user_privacy_disagree_btn.png", "fn_user_privacy_disagree_btn_pressed.png"));
        disagree.setOnClickListener(new DisagreeClickListener(this, context));
        // Width 0 with weight 1 on both buttons splits the row evenly. The 16 dp right margin on
        // the first button makes the gap between them.
        LinearLayout.LayoutParams disagreeLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        disagreeLp.rightMargin = Config.dpiToPx(16);
        buttons.addView(disagree, disagreeLp);
        TextView agree = createButton(context, "同意", Color.WHITE,
                buttonBackground("fn_user_privacy_agree_btn.png", "fn_user_privacy_agree_btn_pressed.png"));
        agree.setOnClickListener(new AgreeClickListener(this));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        ScrollView scrollView = new ScrollView(context);
        // The MATCH_PARENT height is bounded by the BELOW and ABOVE rules, so long content scrolls
        // instead of pushing the buttons off the card.
        RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollLp.addRule(RelativeLayout.BELOW, titleId);
        scrollLp.addRule(RelativeLayout.ABOVE, buttonsId);
        scrollLp.topMargin = Config.dpiToPx(10);
        scrollLp.bottomMargin = Config.dpiToPx(12);
        container.addView(scrollView, scrollLp);
        TextView content = new TextView(context);
        content.setTextColor(0xff555555);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        content.setLinkTextColor(LINK_COLOR);
        content.setText(buildContent(context, entry.content));
        // Without this movement method the replaced link spans would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        scrollView.addView(content);
    }

    /**
     * The links of the HTML content open in the policy web view.
     */
    private CharSequence buildContent(Context context, String html) {
        // A null body becomes empty text rather than failing. The parsed text is wrapped in a
        // SpannableStringBuilder so its spans can be removed and set again.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        // Each link keeps its exact character range. For a body of <a href="u">条款</a>, the URLSpan
        // over 0..2 is removed and a PolicyLinkSpan wrapping it is set over 0..2.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new PolicyLinkSpan(this, span, context), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Shared by both popup styles to make a centred 14 dp label on the given background.
     */
    static TextView createButton(Context context, String text, int textColor, Drawable background) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundDrawable(background);
        return button;
    }

    /**
     * StateListDrawable picks the first state set that matches, and the empty set matches every
     * state. The pressed image must therefore be added first, or it would never show.
     */
    static Drawable buttonBackground(String normalImage, String pressedImage) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, Config.getDrawableFromFnAssetsDefaultFile(pressedImage));
        states.addState(new int[0], Config.getDrawableFromFnAssetsDefaultFile(normalImage));
        return states;
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed, so a second call, or a call before show, does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
