/*
 * Shows a full-screen, non-cancelable splash dialog with up to two image stages, then removes it.
 * Entry points load drawables either from Android drawable resources by name or from asset files,
 * fill an SsjjFNSplashParams, and pass both to buildAndShowSplash. That method stacks stage two
 * under stage one, fades stage one out after its delay, and hands the layout to
 * showSplashDialog(View,int) for the summed delay. The current dialog and its root layout live in
 * static fields, so one splash exists at a time, and every show path first calls
 * hideSplashDialogForce.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;

public class SsjjFNSplashManager
{
  /**
   * Settings for the two stages: fields ending in 1 describe stage one and fields ending in 2
   * describe stage two. Delays are milliseconds, and the constructor fills screen-sized,
   * center-cropped defaults.
   */
  public static class SsjjFNSplashParams
  {
    public int delayMs1;
    public int delayMs2;
    public String drawableName1;
    public String drawableName2;
    public Drawable drawableBg;
    public Drawable drawableBg1;
    public Drawable drawableBg2;
    public ScaleType scaleType1;
    public ScaleType scaleType2;
    public int widthPx1;
    public int heightPx1;
    public int widthPx2;
    public int heightPx2;
    
    public SsjjFNSplashParams(Context context)
    {
      this.widthPx1 = context.getResources().getDisplayMetrics().widthPixels;
      // Height excludes the status bar, which getStatusBarHeight reports as 0 for fullscreen or
      // non-Activity contexts.
      this.heightPx1 = (context.getResources().getDisplayMetrics().heightPixels - SsjjFNSplashManager.getStatusBarHeight(context));
      
      this.widthPx2 = context.getResources().getDisplayMetrics().widthPixels;
      this.heightPx2 = (context.getResources().getDisplayMetrics().heightPixels - SsjjFNSplashManager.getStatusBarHeight(context));
      
      // The shared default is read at construction, so setDefaultBackgroundDrawable affects only
      // params created afterwards.
      this.drawableBg = SsjjFNSplashManager.defaultBackground;
      this.drawableBg1 = SsjjFNSplashManager.defaultBackground;
      this.drawableBg2 = SsjjFNSplashManager.defaultBackground;
      
      this.scaleType1 = ScaleType.CENTER_CROP;
      this.scaleType2 = ScaleType.CENTER_CROP;
      
      this.delayMs1 = 2000;
      this.delayMs2 = 1000;
      
      this.drawableName1 = null;
      this.drawableName2 = null;
    }
  }
  
  private static Dialog splashDialog;
  private static FrameLayout splashLayout;
  /**
   * Fallback background for new params; replaced only by a non-null setDefaultBackgroundDrawable
   * argument.
   */
  private static Drawable defaultBackground = new ColorDrawable(-131587);
  /**
   * Set when a splash is shown; while it is still 0 the interval in hideSplashDialogAfterMinDelay
   * is huge, so that check passes.
   */
  private static long shownAtMillis = 0L;
  /**
   * Minimum visible time enforced by hideSplashDialogAfterMinDelay; setMinDelay can raise or lower
   * it, but only to values above 1500.
   */
  private static int minDelayMillis = 5000;
  
  /**
   * Package-private entry that does exactly what hideSplashDialogForce does.
   */
  static void hideSplashDialogFromTask()
  {
    hideSplashDialogForce();
  }
  
  public static int dp2px(Context context, float dpValue)
  {
    float scale = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel: 280dp at density 2.625 gives 735.0 + 0.5, truncated to 735.
    return (int)(dpValue * scale + 0.5F);
  }
  
  /**
   * The name is cut at the first dot, so "a.b.png" becomes "a". The asset fallback then opens the
   * full name as given, extension included.
   */
  public static Drawable getDrawable(Context context, String szResPath)
  {
    Drawable d = null;
    if ((szResPath == null) || (szResPath.trim().length() < 0)) {
      return null;
    }
    String assetPath = szResPath;
    int pos = szResPath.indexOf(".");
    if (pos >= 0) {
      szResPath = szResPath.substring(0, pos);
    }
    // Returns null when neither the resource nor the asset exists.
    d = loadDrawableByName(context, szResPath);
    if (d == null) {
      d = loadDrawableFromAssets(context, "" + assetPath);
    }
    return d;
  }
  
  private static Dialog createSplashDialog(Context context)
  {
    // Theme 0 selects the default dialog theme.
    Dialog dialog = new Dialog(context, 0);
    Window window = dialog.getWindow();
    // 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, which happens
    // later in showSplashDialog(View,int).
    dialog.requestWindowFeature(1);
    // 1024 is FLAG_FULLSCREEN, so the status bar is hidden while the splash is up.
    window.setFlags(1024, 1024);
    WindowManager.LayoutParams lp = window.getAttributes();
    // The window spans the whole display with no margins or weights, so the splash covers the
    // screen.
    lp.width = context.getResources().getDisplayMetrics().widthPixels;
    lp.height = context.getResources().getDisplayMetrics().heightPixels;
    lp.gravity = Gravity.CENTER;
    lp.horizontalMargin = 0.0F;
    lp.verticalMargin = 0.0F;
    lp.horizontalWeight = 0.0F;
    lp.verticalWeight = 0.0F;
    lp.alpha = 1.0F;
    window.setAttributes(lp);
    
    // Clearing the window background and decor padding lets only the content view draw, edge to
    // edge.
    window.setBackgroundDrawable(null);
    dialog.onWindowAttributesChanged(lp);
    dialog.setCanceledOnTouchOutside(true);
    View content = window.getDecorView();
    content.setBackgroundColor(0);
    content.setPadding(0, 0, 0, 0);
    window.setWindowAnimations(0);
    return dialog;
  }
  
  private static Drawable createDrawableFromStream(Context context, InputStream is)
  {
    Rect bitmapPadding = new Rect();
    // The decoder writes any nine-patch padding into bitmapPadding.
    Bitmap bitmap = BitmapFactory.decodeStream(is, bitmapPadding, null);
    byte[] chunk = bitmap.getNinePatchChunk();
    // A chunk is present only for a compiled nine-patch image, which then stretches according to
    // that chunk.
    boolean isDrawableNinePatch = chunk != null;
    Drawable d;
    if (!isDrawableNinePatch) {
      d = new BitmapDrawable(bitmap);
    } else {
      d = new NinePatchDrawable(context.getResources(), bitmap, chunk, bitmapPadding, null);
    }
    return d;
  }
  
  private static Drawable loadDrawableByName(Context context, String drawableName)
  {
    Drawable d = null;
    if ((drawableName == null) || (drawableName.trim().length() < 0)) {
      return null;
    }
    try
    {
      // getIdentifier returns 0 when the app package has no drawable of that name, leaving d null.
      int resIndex = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
      if (resIndex != 0) {
        d = context.getResources().getDrawable(resIndex);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return d;
  }
  
  /**
   * Builds mainLayout → splashLayout (drawableBg) → image2 at the bottom plus splash1
   * (drawableBg1, holding image1) on top. It may zero cfg.delayMs1 or cfg.delayMs2, which changes
   * the caller's object.
   */
  private static void buildAndShowSplash(Context context, SsjjFNSplashParams cfg, Drawable bgDrawable1, Drawable bgDrawable2)
  {
    FrameLayout mainLayout = new FrameLayout(context);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
    lp.width = context.getResources().getDisplayMetrics().widthPixels;
    lp.height = (context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context));
    FrameLayout splashLayout = new FrameLayout(context);
    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-1, -1);
    lp2.width = context.getResources().getDisplayMetrics().widthPixels;
    lp2.height = (context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context));
    splashLayout.setBackgroundDrawable(cfg.drawableBg);
    splashLayout.setLayoutParams(lp2);
    
    // Kept statically so hideSplashDialogForce can strip its children.
    SsjjFNSplashManager.splashLayout = splashLayout;
    mainLayout.addView(splashLayout);
    
    ImageView image1 = new ImageView(context);
    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, -1);
    // Stage size comes from cfg, centered; the default is the full width and the height below the
    // status bar.
    lp1.width = cfg.widthPx1;lp1.height = cfg.heightPx1;
    lp1.gravity = Gravity.CENTER;
    image1.setLayoutParams(lp1);
    image1.setScaleType(cfg.scaleType1);
    image1.setImageDrawable(bgDrawable1);
    
    FrameLayout splash1 = new FrameLayout(context);
    FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(-1, -1);
    lp4.width = context.getResources().getDisplayMetrics().widthPixels;
    lp4.height = (context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context));
    splash1.setBackgroundDrawable(cfg.drawableBg1);
    splash1.setLayoutParams(lp4);
    splash1.addView(image1);
    
    ImageView image2 = new ImageView(context);
    FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-1, -1);
    lp3.width = cfg.widthPx2;lp3.height = cfg.heightPx2;
    lp3.gravity = Gravity.CENTER;
    image2.setLayoutParams(lp3);
    image2.setScaleType(cfg.scaleType2);
    image2.setImageDrawable(bgDrawable2);
    image2.setBackgroundDrawable(cfg.drawableBg2);
    
    // image2 is added before splash1, so splash1 covers it until splash1 fades or is hidden.
    splashLayout.addView(image2);
    
    splashLayout.addView(splash1);
    // With no stage-one image, stage one takes no time and is hidden.
    if (bgDrawable1 == null)
    {
      cfg.delayMs1 = 0;
      splash1.setVisibility(8);
    }
    else if (bgDrawable2 == null)
    {
      // With no stage-two image, stage one stays opaque with no fade until the dialog goes.
      cfg.delayMs2 = 0;
    }
    else if ((bgDrawable1 != null) && (bgDrawable2 != null))
    {
      // With both images, stage one fades from opaque to clear over 300ms, starting after
      // delayMs1. Fill-after keeps it transparent once the fade ends.
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
      alphaAnimation.setDuration(300L);
      alphaAnimation.setStartOffset(cfg.delayMs1);
      alphaAnimation.setFillAfter(true);
      alphaAnimation.setAnimationListener(new HideOnAnimationEndListener(splash1));
      splash1.startAnimation(alphaAnimation);
    }
    // A delay of 0 from the caller also hides a stage even when its drawable loaded.
    if (cfg.delayMs1 == 0) {
      splash1.setVisibility(8);
    }
    if (cfg.delayMs2 == 0) {
      image2.setVisibility(8);
    }
    // Total display time, e.g. 2500 + 2000 = 4500ms, which showSplashDialog(View,int) then clamps.
    showSplashDialog(mainLayout, cfg.delayMs1 + cfg.delayMs2);
  }
  
  private static Drawable loadDrawableFromAssets(Context context, String assetsFilePath)
  {
    Drawable d = null;
    InputStream is = null;
    try
    {
      is = context.getResources().getAssets().open(assetsFilePath);
      // A missing asset raises IOException here, so d stays null.
      d = createDrawableFromStream(context, is);
    }
    catch (IOException ignored) {}
    // The stream is closed after a successful open, whether or not decoding produced a drawable;
    // close errors are ignored.
    try
    {
      if (is != null) {
        is.close();
      }
    }
    catch (IOException ignored) {}
    return d;
  }
  
  /**
   * Stage one becomes the named logo, fit inside a 280dp square. The argument is stored unchanged
   * as milliseconds.
   */
  public static SsjjFNSplashParams getSplashParamsForSsjj1(Context context, int delaySecond1)
  {
    SsjjFNSplashParams cfg = new SsjjFNSplashParams(context);
    cfg.drawableName1 = "splash_logo_ssjj";
    cfg.scaleType1 = ScaleType.FIT_CENTER;
    
    cfg.widthPx1 = dp2px(context, 280.0F);
    cfg.heightPx1 = dp2px(context, 280.0F);
    cfg.delayMs1 = delaySecond1;
    
    return cfg;
  }
  
  /**
   * Stage two mirror of getSplashParamsForSsjj1: the same logo, square size and direct millisecond
   * assignment.
   */
  public static SsjjFNSplashParams getSplashParamsForSsjj2(Context context, int delaySecond2)
  {
    SsjjFNSplashParams cfg = new SsjjFNSplashParams(context);
    cfg.drawableName2 = "splash_logo_ssjj";
    cfg.scaleType2 = ScaleType.FIT_CENTER;
    cfg.widthPx2 = dp2px(context, 280.0F);
    cfg.heightPx2 = dp2px(context, 280.0F);
    cfg.delayMs2 = delaySecond2;
    
    return cfg;
  }
  
  public static int getStatusBarHeight(Context context)
  {
    int result = 0;
    // Returns 0 for non-Activity contexts or windows that already have the fullscreen flag.
    if ((!isFullScreen(context)) && ((context instanceof Activity)))
    {
      Activity activity = (Activity)context;
      Rect frame = new Rect();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      result = frame.top;
      // When the visible frame reports no top inset, falls back to 25dp, e.g. 66px at density
      // 2.625 (65.625 + 0.5, truncated).
      if (result == 0) {
        result = dp2px(context, 25.0F);
      }
    }
    return result;
  }
  
  public static void hideSplashDialogAfterMinDelay()
  {
    long interval = System.currentTimeMillis() - shownAtMillis;
    // Dismisses only when strictly more than minDelayMillis has passed since the show; otherwise
    // it does nothing and schedules no retry.
    if (interval > minDelayMillis) {
      hideSplashDialogForce();
    }
  }
  
  public static void hideSplashDialogForce()
  {
    // Acts only on a showing dialog; both static references are cleared so the next show starts
    // fresh.
    if ((splashDialog != null) && (splashDialog.isShowing()))
    {
      if (splashLayout != null)
      {
        splashLayout.removeAllViews();
        splashLayout = null;
      }
      splashDialog.dismiss();
      splashDialog = null;
    }
  }
  
  public static boolean isFullScreen(Context activity)
  {
    if (!(activity instanceof Activity)) {
      return false;
    }
    int t = ((Activity)activity).getWindow().getAttributes().flags;
    // 0x400 is FLAG_FULLSCREEN.
    return (t & 0x400) != 0;
  }
  
  public static void setDefaultBackgroundDrawable(Drawable d)
  {
    if (d != null) {
      defaultBackground = d;
    }
  }
  
  public static void setMinDelay(int ms)
  {
    // Values of 1500 or less are ignored, and the previous minimum stays.
    if (ms > 1500) {
      minDelayMillis = ms;
    }
  }
  
  public static void showSplash(Context activity)
  {
    // 2500ms for stage one and 2000ms for stage two; 3000ms applies when only one asset exists.
    showSplash(activity, 2500, 2000, 3000);
  }
  
  public static void showSplash(Context context, int delay1, int delay2, int delayDefault)
  {
    hideSplashDialogForce();
    if (context == null) {
      return;
    }
    String splashRes1 = "fnres/splash_fn_plat";
    String splashRes2 = "fnres/splash_fn_ssjj";
    // Each asset is tried as .jpg first, then as .png.
    Drawable dr1 = loadDrawableFromAssets(context, "" + splashRes1 + ".jpg");
    Drawable dr2 = loadDrawableFromAssets(context, "" + splashRes2 + ".jpg");
    if (dr1 == null) {
      dr1 = loadDrawableFromAssets(context, "" + splashRes1 + ".png");
    }
    if (dr2 == null) {
      dr2 = loadDrawableFromAssets(context, "" + splashRes2 + ".png");
    }
    // Nothing is shown when neither asset loads.
    if ((dr1 == null) && (dr2 == null)) {
      return;
    }
    // A lone image gets delayDefault for itself: with the first asset missing, delays become 0 and
    // 3000.
    if (dr1 == null)
    {
      delay2 = delayDefault;
      delay1 = 0;
    }
    else if (dr2 == null)
    {
      delay1 = delayDefault;
      delay2 = 0;
    }
    SsjjFNSplashParams cfg = new SsjjFNSplashParams(context);
    // Names are unused on this path because the drawables come from assets.
    cfg.drawableName1 = "";
    cfg.drawableName2 = "";
    cfg.delayMs1 = delay1;
    cfg.delayMs2 = delay2;
    buildAndShowSplash(context, cfg, dr1, dr2);
  }
  
  public static void showSplashDialog(Context context, SsjjFNSplashParams cfg)
  {
    hideSplashDialogForce();
    if ((context == null) || (cfg == null)) {
      return;
    }
    // Looks up drawable resources only, with no asset fallback; a null name yields null.
    Drawable dr1 = loadDrawableByName(context, cfg.drawableName1);
    Drawable dr2 = loadDrawableByName(context, cfg.drawableName2);
    if ((dr1 == null) && (dr2 == null)) {
      return;
    }
    buildAndShowSplash(context, cfg, dr1, dr2);
  }
  
  public static void showSplashDialog(View view, int delaySecond)
  {
    hideSplashDialogForce();
    if (view == null) {
      return;
    }
    // Clamps the delay to 500..10000: 0 becomes 500, 12000 becomes 10000, and 4500 stays.
    if (delaySecond <= 0) {
      delaySecond = 500;
    }
    if (delaySecond > 10000) {
      delaySecond = 10000;
    }
    // A view can have only one parent, so it is detached before it becomes the dialog content.
    ViewGroup vgParent = (ViewGroup)view.getParent();
    if (vgParent != null) {
      vgParent.removeView(view);
    }
    splashDialog = createSplashDialog(view.getContext());
    // The back key cannot cancel the splash; it ends through the hide methods.
    splashDialog.setCancelable(false);
    splashDialog.setContentView(view);
    splashDialog.show();
    // SplashThread runs on the view's message queue after the clamped delay.
    view.postDelayed(new SplashThread(), delaySecond);
    // Recorded after show() for hideSplashDialogAfterMinDelay.
    shownAtMillis = System.currentTimeMillis();
  }
  
  public static void showSplashDialogImagePlatFirst(Context context, String drawableName1, int delaySecond1, int delaySecond2)
  {
    // Stage two is the fixed logo and stage one is the caller's resource, full-screen and
    // center-cropped.
    SsjjFNSplashParams cfg = getSplashParamsForSsjj2(context, delaySecond2);
    cfg.drawableName1 = drawableName1;
    cfg.delayMs1 = delaySecond1;
    showSplashDialog(context, cfg);
  }
  
  /**
   * The argument order is stage-two delay first, then stage-one delay.
   */
  public static void showSplashDialogImageSsjjFirst(Context context, String drawableName2, int delaySecond2, int delaySecond1)
  {
    SsjjFNSplashParams cfg = getSplashParamsForSsjj1(context, delaySecond1);
    cfg.drawableName2 = drawableName2;
    cfg.delayMs2 = delaySecond2;
    showSplashDialog(context, cfg);
  }
  
  public static void showSplashDialogLogoPlatFirst(Context context, String drawableName1, Drawable drawableBg1, int logoRadius, int delaySecond1, int delaySecond2)
  {
    SsjjFNSplashParams cfg = getSplashParamsForSsjj2(context, delaySecond2);
    cfg.drawableName1 = drawableName1;
    cfg.drawableBg1 = drawableBg1;
    cfg.delayMs1 = delaySecond1;
    
    cfg.scaleType1 = ScaleType.FIT_CENTER;
    // logoRadius in dp sets both sides of the stage-one image box.
    cfg.widthPx1 = dp2px(context, logoRadius);
    cfg.heightPx1 = dp2px(context, logoRadius);
    showSplashDialog(context, cfg);
  }
  
  public static void showSplashDialogLogoSsjjFirst(Context context, String drawableName2, Drawable drawableBg2, int logoRadius, int delaySecond2, int delaySecond1)
  {
    // Mirror of the plat-first variant: the fixed logo in stage one and the caller's logo,
    // background and square size in stage two.
    SsjjFNSplashParams cfg = getSplashParamsForSsjj1(context, delaySecond1);
    cfg.drawableName2 = drawableName2;
    cfg.drawableBg2 = drawableBg2;
    cfg.delayMs2 = delaySecond2;
    cfg.scaleType2 = ScaleType.FIT_CENTER;
    cfg.widthPx2 = dp2px(context, logoRadius);
    cfg.heightPx2 = dp2px(context, logoRadius);
    showSplashDialog(context, cfg);
  }
  
  public static void showSplashDialogSsjjJust(Context context, int delaySecond1)
  {
    // No stage-two name is set, so buildAndShowSplash zeroes delayMs2 and the dialog lasts
    // delaySecond1 after clamping.
    SsjjFNSplashParams cfg = getSplashParamsForSsjj1(context, delaySecond1);
    showSplashDialog(context, cfg);
  }
}
