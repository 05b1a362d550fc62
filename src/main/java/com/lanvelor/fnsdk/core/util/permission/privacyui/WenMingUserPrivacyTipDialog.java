/*
 * Builds two cards up front with one card builder and starts the non-cancelable dialog on the
 * privacy card. The privacy card carries the server's title and linked HTML body; the other is a
 * fixed tip card. Each listener is given this instance, so it can move the dialog between
 * privacyView and disagreeTipView. The builder reads every colour, size and drawable through
 * overridable style methods, which subclasses replace to restyle both cards at once.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.SdkDialog;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * Privacy popup with a second step (user_privacy_ui_type "2"): disagree swaps the card to a tip
 * with "退出游戏" and "再想想", which goes back. The small and LieWang popups behave the same and
 * only change the look, through the style methods below.
 */
public class WenMingUserPrivacyTipDialog implements UserPrivacyShowInterface {
    UserPrivacyTipListener listener;
    Dialog dialog;
    long lastClickTime;
    /**
     * Both cards are built once here and kept, so going back from the tip card needs no rebuild.
     */
    View privacyView;
    View disagreeTipView;

    public WenMingUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        this.listener = listener;
        Config.init(context);
        dialog = SdkDialog.getDialog(context, null);
        dialog.setCancelable(false);
        // The style methods are called from this constructor, before any subclass constructor body
        // runs. An override must therefore not read the subclass's own fields.
        privacyView = createCard(context, TextUtils.isEmpty(entry.title) ? "用户协议与隐私政策" : entry.title,
                buildContent(context, entry.content),
                "不同意", new WenMingDisagreeListener(this), "同意", new WenMingAgreeListener(this));
        // The tip text is fixed HTML whose coloured names are font tags, not links. It goes
        // straight to Html.fromHtml without the link replacement.
        disagreeTipView = createCard(context, "温馨提示",
                Html.fromHtml("您需要同意<font color=#ff7900>《用户协议》</font>与<font color=#ff7900>《隐私政策》</font>才能进入游戏；若不同意，将无法进入游戏"),
                "退出游戏", new WenMingExitListener(this), "再想想", new WenMingTipWaitListener(this));
        // The dialog opens on the privacy card.
        dialog.setContentView(privacyView);
    }

    // 卡片大小（dp）
    int cardWidth() {
        // Converted with Config.dpiToPx in the card builder. Subclasses return larger or smaller
        // sizes.
        return 320;
    }

    int cardHeight() {
        return 260;
    }

    Drawable cardBackground() {
        // A new drawable is made on every call, so the privacy and tip cards each get their own.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(Config.dpiToPx(8));
        return bg;
    }

    // 标题栏背景，null 为无
    Drawable titleBackground() {
        return null;
    }

    int titleColor() {
        return 0xff333333;
    }

    int textColor() {
        return 0xff555555;
    }

    Drawable leftButtonBackground() {
        return UserPrivacyTipDialog.buttonBackground("fn_user_privacy_disagree_btn.png", "fn_user_privacy_disagree_btn_pressed.png");
    }

    int leftButtonTextColor() {
        return 0xff666666;
    }

    Drawable rightButtonBackground() {
        return UserPrivacyTipDialog.buttonBackground("fn_user_privacy_agree_btn.png", "fn_user_privacy_agree_btn_pressed.png");
    }

    /**
     * Lays out one card. A full-size frame holds the card centred, with the title fixed at 40 dp
     * at the top. The button row is 32 dp at the bottom with 18 dp side and bottom margins, and
     * the scrolling message fills the space between.
     */
    private View createCard(Context context, String titleText, CharSequence message,
                            String leftText, View.OnClickListener left, String rightText, View.OnClickListener right) {
        FrameLayout root = new FrameLayout(context);
        RelativeLayout card = new WenMingContainerLayout(this, context);
        card.setBackgroundDrawable(cardBackground());
        root.addView(card, new FrameLayout.LayoutParams(Config.dpiToPx(cardWidth()), Config.dpiToPx(cardHeight()), Gravity.CENTER));

        TextView title = new TextView(context);
        // Both cards reuse the same two ids. This works because each card is its own
        // RelativeLayout, and the rules only look among its children.
        int titleId = 0x5009011;
        title.setId(titleId);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(titleColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        title.getPaint().setFakeBoldText(true);
        title.setBackgroundDrawable(titleBackground());
        title.setText(titleText);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        card.addView(title, titleLp);

        LinearLayout buttons = new LinearLayout(context);
        int buttonsId = 0x5009012;
        buttons.setId(buttonsId);
        RelativeLayout.LayoutParams buttonsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(32));
        buttonsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsLp.leftMargin = buttonsLp.rightMargin = buttonsLp.bottomMargin = Config.dpiToPx(18);
        card.addView(buttons, buttonsLp);
        TextView leftButton = UserPrivacyTipDialog.createButton(context, leftText, leftButtonTextColor(), leftButtonBackground());
        leftButton.setOnClickListener(left);
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // A 20 dp gap separates the two equal-width buttons.
        leftLp.rightMargin = Config.dpiToPx(20);
        buttons.addView(leftButton, leftLp);
        // The right button's text is always white; no style method changes it.
        TextView rightButton = UserPrivacyTipDialog.createButton(context, rightText, Color.WHITE, rightButtonBackground());
        rightButton.setOnClickListener(right);
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        ScrollView scrollView = new ScrollView(context);
        int padding = Config.dpiToPx(18);
        // Padding on the scroll view insets the text 18 dp from the card sides and 10 dp below the
        // title.
        scrollView.setPadding(padding, Config.dpiToPx(10), padding, 0);
        RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollLp.addRule(RelativeLayout.BELOW, titleId);
        scrollLp.addRule(RelativeLayout.ABOVE, buttonsId);
        scrollLp.bottomMargin = Config.dpiToPx(10);
        card.addView(scrollView, scrollLp);
        TextView content = new TextView(context);
        content.setTextColor(textColor());
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        content.setLinkTextColor(UserPrivacyTipDialog.LINK_COLOR);
        content.setText(message);
        // Lets the policy link spans of the privacy card take taps; the tip card has no links.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        scrollView.addView(content);
        return root;
    }

    /**
     * The links of the HTML content open in the policy web view.
     */
    private CharSequence buildContent(Context context, String html) {
        // The same replacement as in the full-screen popup, except that each link becomes a
        // WenMingPolicyLinkSpan holding this instance. A null body gives an empty card.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new WenMingPolicyLinkSpan(this, span, context), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // Closes only a showing dialog, so a repeat call, or a call before show, does nothing.
            dialog.dismiss();
        }
    }
}
