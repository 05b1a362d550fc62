/*
 * A style-only subclass of the two-step privacy popup. Every override returns a size, colour or
 * drawable, and WenMingUserPrivacyTipDialog's card builder reads these for both the privacy card
 * and the tip card.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * The default small privacy popup: the WenMing popup's steps in the small card look (title bar
 * and body images, a gold agree button).
 */
public class LittleUserPrivacyTipDialog extends WenMingUserPrivacyTipDialog {

    public LittleUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        super(context, entry, listener);
    }

    @Override
    int cardWidth() {
        // 292 by 230 dp, the smallest of the WenMing-based card styles.
        return 292;
    }

    @Override
    int cardHeight() {
        return 230;
    }

    @Override
    Drawable cardBackground() {
        return Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_bg.png");
    }

    @Override
    Drawable titleBackground() {
        return Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_title_bg.png");
    }

    @Override
    int titleColor() {
        return Color.WHITE;
    }

    @Override
    int textColor() {
        return 0xff858585;
    }

    @Override
    Drawable leftButtonBackground() {
        // Unlike the base style, the disagree button uses this style's own normal and pressed
        // images.
        return UserPrivacyTipDialog.buttonBackground("fn_little_user_privacy_disagree_btn.png", "fn_little_user_privacy_disagree_btn_pressed.png");
    }

    @Override
    int leftButtonTextColor() {
        return Color.GRAY;
    }

    @Override
    Drawable rightButtonBackground() {
        // The agree button is a left-to-right gradient with 3 dp corners. Its text stays white,
        // because the card builder always gives the right button white text.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xffe0b684, 0xfffeeca0});
        bg.setCornerRadius(Config.dpiToPx(3));
        return bg;
    }
}
