/*
 * A variant of the two-step privacy popup that overrides only the style hooks, so the agree,
 * disagree and tip steps stay those of WenMingUserPrivacyTipDialog. Only the card size, background
 * and text colours change.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * Privacy popup of user_privacy_ui_type "3": the WenMing popup's steps on a dark card.
 */
public class LieWangUserPrivacyTipDialog extends WenMingUserPrivacyTipDialog {

    public LieWangUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        super(context, entry, listener);
    }

    @Override
    int cardWidth() {
        // 340 by 270 dp, against the base card's 320 by 260. Both the privacy card and the tip
        // card take this size.
        return 340;
    }

    @Override
    int cardHeight() {
        return 270;
    }

    @Override
    Drawable cardBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xff2b2d33);
        bg.setCornerRadius(Config.dpiToPx(4));
        return bg;
    }

    @Override
    int titleColor() {
        return 0xfff2d29b;
    }

    @Override
    int textColor() {
        return 0xffcfcfcf;
    }
}
