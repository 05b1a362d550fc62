/*
 * Shows a fixed-size modal card that explains one permission, showing its name and purpose, with a
 * continue button. The constructor sets the text style, calls Config.init, creates the dialog
 * through SdkDialog and then builds the view tree into it, so the dialog is ready when the caller
 * invokes show. Clicks and dismissal are handed to separate listener classes that receive this
 * instance, and they reach back through the package-private listener field and dismiss. After
 * dismiss clears the dialog reference, show does nothing.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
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

public class PermissionDescriptionDialog
{
    /**
     * Set in initDialog and cleared by dismiss; show and dismiss check it for null, so calls after
     * a dismiss do nothing.
     */
    private Dialog dialog;
    int textColor;
    /**
     * Given in dp; buildLayout passes it through Config.dpiToPx and applies it as a pixel size to
     * the description text.
     */
    int textSize;
    /**
     * Package-private so the click and dismiss listener classes, which get this instance, can
     * reach the caller's callback.
     */
    PermissionDescriptionListener listener;

    public interface PermissionDescriptionListener
    {
        public void onClickAgree();
    }

    public PermissionDescriptionDialog(Context context, UerPrivacyEntry.SerPermission per, final PermissionDescriptionListener listener2)
    {
        textSize = 11;
        textColor = -8026747;
        listener = listener2;
        // Runs before initDialog and buildLayout because the layout code calls Config for every
        // size conversion and asset drawable.
        Config.init(context);
        initDialog(context);
        buildLayout(context, per);
    }

    /**
     * Joins the fixed intro and the two permission fields, for example name "N" and desc "D" give
     * intro + "N" + "\n\n用途： " + "D", with only N and D in bold.
     */
    private SpannableStringBuilder buildDescription(UerPrivacyEntry.SerPermission per)
    {
        SpannableStringBuilder result = new SpannableStringBuilder();
        SpannableStringBuilder ssb1 = new SpannableStringBuilder("为了更好地为您服务，我们将询问您是否同意我们获取以下权限：\n\n权限： ");
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(per.name);
        // The span runs from 0 to the builder's own length, so the whole name is bold; appending
        // the builder to result carries the span over.
        ssb2.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(per.desc);
        ssb3.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        result.append(ssb1).append(ssb2).append("\n\n用途： ").append(ssb3);
        return result;
    }

    /**
     * Package-private so the listener classes can close the dialog; the null check makes a second
     * call a no-op.
     */
    final void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initDialog(Context context)
    {
        dialog = SdkDialog.getDialog(context, null);
        // The listener is given this instance, so dismissing the dialog by any route goes through
        // that class.
        dialog.setOnDismissListener(new PermissionDescriptionDialogDismissListener(this));
        // Changes the dim behind the dialog by editing the window's attribute object in place.
        dialog.getWindow().getAttributes().dimAmount = 0.3f;
    }

    private void buildLayout(Context context, UerPrivacyEntry.SerPermission per)
    {
        FrameLayout contentFrame = new FrameLayout(context);

        dialog.setContentView(contentFrame);
        // The card keeps a fixed 292 by 216 dp size, converted to pixels and centred in the frame,
        // whatever the screen size.
        RelativeLayout rlBg = new PermissionDescriptionDialogLayout(this, context);
        FrameLayout.LayoutParams rlBgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rlBgLp.gravity = Gravity.CENTER;
        int w = Config.dpiToPx(292);
        rlBgLp.width = w;
        int h = Config.dpiToPx(216);
        rlBgLp.height = h;
        rlBg.setLayoutParams(rlBgLp); 
        rlBg.setGravity(Gravity.CENTER_HORIZONTAL);
        contentFrame.addView(rlBg);

        //权限标题
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLP.height = Config.dpiToPx(35);
        titleLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Drawable titleBgDraw = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_title_bg.png");
        // A fixed view id lets the content area below be placed with RelativeLayout.BELOW.
        int titleBgId = 0x5008001;
        title.setId(titleBgId);
        title.setBackgroundDrawable(titleBgDraw);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setText("温馨提示");
        rlBg.addView(title,titleLP);
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content area fills what is left of the card below the 35 dp title.
        rlLp.addRule(RelativeLayout.BELOW, titleBgId);
        rlBg.addView(rl, rlLp);

        Drawable rlBgDraw = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_bg.png");
        rl.setBackgroundDrawable(rlBgDraw);

        RelativeLayout.LayoutParams scollLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int csBtnId = 0x5008002;
        // This refers to the button row's id before the row is added; RelativeLayout resolves
        // sibling ids at layout time, so the scroll area still ends 10 dp above the buttons.
        scollLP.addRule(RelativeLayout.ABOVE, csBtnId);
        scollLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scollLP.bottomMargin = Config.dpiToPx(10);
        ScrollView scollView = new ScrollView(context);
        rl.addView(scollView, scollLP);
        // The bottom padding is zero because the 10 dp margin above the button row already gives
        // the gap.
        scollView.setPadding(Config.dpiToPx(25), Config.dpiToPx(25), Config.dpiToPx(25), Config.dpiToPx(0));

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL); 
        scollView.addView(rootLayout);
        TextView tv_desc_first = new TextView(context);
        tv_desc_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(textSize));
        tv_desc_first.setTextColor(textColor);
        tv_desc_first.setGravity(Gravity.LEFT);
        tv_desc_first.setText(buildDescription(per));
        // This lets clickable spans respond to taps; buildDescription currently adds only bold
        // spans.
        tv_desc_first.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = Config.dpiToPx(12);
        rootLayout.addView(tv_desc_first, lp);

        int btnW = 80;
        int btnH = 30;

        LinearLayout ll = new LinearLayout(context);
        RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lllp.bottomMargin = Config.dpiToPx(20);
        lllp.rightMargin = Config.dpiToPx(20);
        lllp.leftMargin = Config.dpiToPx(20);
        // The id is the anchor for the scroll view's ABOVE rule; the row sits 20 dp from the
        // bottom and sides.
        ll.setId(csBtnId);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        rl.addView(ll, lllp);
        // 拒绝按钮
        TextView td = new TextView(context);
        td.setTextColor(Color.GRAY);
        td.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        Drawable stateDraw = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_disagree_btn.png");
        td.setBackgroundDrawable(stateDraw);
        td.setGravity(Gravity.CENTER);
        td.setPadding(0, 0, 0, 0);
        // This button is sized and wired but set to GONE below, so it takes no space and only the
        // continue button is visible.
        td.setOnClickListener(new PermissionDescriptionDialogEmptyClickListener(this)); 
        // 按钮大小，距离右边的间距
        LinearLayout.LayoutParams dtlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dtlp.height = Config.dpiToPx(btnH);
        dtlp.width = Config.dpiToPx(btnW);
        dtlp.rightMargin = Config.dpiToPx(55);
        dtlp.gravity = Gravity.CENTER_HORIZONTAL;
        ll.addView(td, dtlp);
        td.setVisibility(View.GONE);

        // 同意按钮
        TextView tager = new TextView(context);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0xffe0b684,
                0xfffeeca0
        });
        // Integer division gives 30 / 10 = 3, so the corner radius is 3 dp before conversion.
        gd.setCornerRadius(Config.dpiToPx(btnH / 10));
        tager.setTextColor(Color.WHITE);
        tager.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        tager.setPadding(0, 0, 0, 0);
        tager.setBackgroundDrawable(gd);
        tager.setOnClickListener(new PermissionDescriptionDialogAgreeListener(this));
        tager.setText("继续");
        tager.setGravity(Gravity.CENTER);

        // 按钮大小
        LinearLayout.LayoutParams taglp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        taglp.height = Config.dpiToPx(btnH);
        taglp.gravity = Gravity.CENTER_HORIZONTAL;
        ll.addView(tager, taglp);
    }

    /**
     * Does nothing after dismiss, because dismiss clears the dialog reference.
     */
    public void show()
    {
        if (dialog != null)
        {
            dialog.show();
        }
    }
}
