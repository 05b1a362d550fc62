/*
 * Shows a share-target picker as a full-screen, cancelable dialog built entirely in code, with
 * each row's name and icon supplied by a ShareDialogListener. showShareTo first closes any dialog
 * still held in the shared dialog field. With a null or empty list it calls
 * listener.onClick(null), and with one entry it calls onClick with that entry, so in both cases no
 * dialog appears. For two or more entries, createDialog prepares the window and createContentView
 * builds a title, a divider and a ListView whose ShareListAdapter binds ShareItemView rows. The
 * itemHeight value in dp controls both the row height and the cap on the list's height.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.List;

public class ShareDialog {

    /**
     * Created eagerly and returned by getInstance, so every caller shares one dialog field.
     */
    private static ShareDialog instance = new ShareDialog();

    /**
     * The dialog currently open, or null; showShareTo replaces it and dismissDialog clears it.
     */
    private Dialog dialog = null;
    FNShareItem shareItem = new FNShareItem();

    /**
     * Row height in dp; createContentView uses it to cap the list height, and the adapter converts
     * it to pixels for each row.
     */
    private int itemHeight = 50;    // 默认子项高度dp

    /**
     * Clearing the field means a later call finds no dialog left to close.
     */
    final void dismissDialog() {
        if (null != dialog) {
            // Dismissing only a showing dialog, and then nulling the field, lets dismissDialog be
            // called any number of times.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    // 屏幕像素单位转换
    private int dpToPx(Context c, float dp) {
        // The 0.5 rounds to the nearest pixel before the int cast truncates; at density 1.5, 45 dp
        // gives 67.5 + 0.5 = 68 px.
        return (int) (c.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 创建dialog
     */
    private Dialog createDialog(Context context){

        // A theme id of 0 makes the platform use its default dialog theme.
        Dialog dialog = new Dialog(context, 0);
        Window dialogWindow = dialog.getWindow();

        // Window features have to be requested before any content is set; showShareTo calls
        // setContentView only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE ); // 去掉标题栏
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   // 全屏

        // The window fills the whole screen; the transparent background set below lets only the
        // white content panel show.
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width  = LayoutParams.MATCH_PARENT;    // 全宽
        layoutParams.height = LayoutParams.MATCH_PARENT;    // 全高
        layoutParams.gravity  = Gravity.CENTER;             // 居中
        layoutParams.horizontalMargin = 0;
        layoutParams.verticalMargin   = 0;
        layoutParams.horizontalWeight = 0;
        layoutParams.verticalWeight   = 0;
        layoutParams.alpha = 1.0f;
        dialogWindow.setAttributes(layoutParams);

        dialogWindow.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.setCanceledOnTouchOutside(true);	// 点击外部关闭

        View decorView = dialogWindow.getDecorView();
	    // A fully transparent decor with no padding stops the theme's frame from drawing around
	    // the content.
	    decorView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	    decorView.setPadding(0, 0, 0, 0);

	    return dialog;
    }

    /**
     * 按钮选择器效果
     * @param normal 正常
     * @param pressd 按下
     */
    private Drawable createSelectorDrawable(int normal, int pressd) {

    	// StateListDrawable uses the first state set that matches, and the empty set matches every
    	// state, so the pressed entry must be added before it.
    	ColorDrawable normalDrawable = new ColorDrawable(normal);
        ColorDrawable pressdDrawable = new ColorDrawable(pressd);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_pressed }, pressdDrawable);
        selector.addState(new int[] {}, normalDrawable);

        return selector;
    }

    /**
     * 创建对话框内容
     */
    private View createContentView(final Context context, final List<String> shareToList, final ShareDialogListener listener) {

        // The view tree is a 280 dp FrameLayout holding a white vertical LinearLayout, which in
        // turn holds a 60 dp title, a 1 dp divider inset by 10 dp, and the list.
        final int defaultPadding = dpToPx( context, 20); // dp

        FrameLayout mainLayout = new FrameLayout(context);
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(dpToPx( context, 280), LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainParams);
        mainParams.gravity = Gravity.CENTER_HORIZONTAL;

            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(dpToPx( context, 280), LayoutParams.WRAP_CONTENT));
            contentLayout.setBackgroundColor(0xffffffff);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.addView(contentLayout);

                // 标题
                TextView title = new TextView(context);
                title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx( context, 60)));
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setPadding(defaultPadding, 0, defaultPadding, 0);
                title.setTextColor(0xff3cac17);
                // The size is given in pixels computed from dp, so the user's font scale does not
                // enlarge the title.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx( context, 20));

                    title.setText("分享到");

                contentLayout.addView(title);

                // 分隔线
                View line = new View(context);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  dpToPx( context, 1));
                lineParams.leftMargin  = dpToPx( context, 10);
                lineParams.rightMargin = dpToPx( context, 10);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(0xffd7d7d7);
                contentLayout.addView(line);

                ListView shareToListView = new ListView(context);
                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // A square screen counts as portrait.
                boolean isPortrait = (context.getResources().getDisplayMetrics().widthPixels <= context.getResources().getDisplayMetrics().heightPixels);
                if (isPortrait) { // 横竖屏显示的最大行数不同

                    // Above 8 rows in portrait the list is capped at 50*8 + 25 + 15 = 440 dp, so
                    // after the 60 dp first row and seven 50 dp rows, 30 dp of a ninth row stays
                    // visible. In landscape the cap above 4 rows is 200 + 25 + 15 = 240 dp.
                    // Shorter lists keep WRAP_CONTENT.
                    if (shareToList.size() > 8) {
                        listParams.height = dpToPx(context, itemHeight * 8 + itemHeight/2 + 15);
                    }
                } else {
                    if (shareToList.size() > 4) {
                        listParams.height = dpToPx(context, itemHeight * 4 + itemHeight/2 + 15);
                    }
                }
                shareToListView.setLayoutParams(listParams);
                // A transparent cache hint keeps the list from painting a solid fill behind rows
                // while it scrolls.
                shareToListView.setCacheColorHint(0);
                shareToListView.setDividerHeight(0);

                shareToListView.setAdapter(new ShareListAdapter(context, shareToList, listener));
                contentLayout.addView(shareToListView);

        return mainLayout;
    }

    /**
     * 列表适配器
     */
    class ShareListAdapter extends BaseAdapter {

        Context       context;
        /**
         * Pixel value of the outer dp itemHeight, which this field shadows.
         */
        int           itemHeight;               // item的高度
        int           topPadding;               // 列表的顶部内边距
        int           bottomPadding;            // 列表的底部内边距
        int           sidePadding;              // 列表左右边内边距
        List<String>  items;
        ShareDialogListener listener;
        ShareDialog shareDialog = ShareDialog.this;

        /**
         * All dp sizes are converted to pixels once here, so getView does no conversions.
         */
        private ShareListAdapter(Context context, List<String> items, ShareDialogListener listener) {
            this.context    = context;
            this.items      = items;
            this.listener   = listener;
            this.itemHeight = dpToPx( context, ShareDialog.this.itemHeight);
            this.topPadding = dpToPx( context, 10);
            this.bottomPadding = dpToPx( context, 10);
            this.sidePadding = dpToPx( context, 20);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only a newly created row gets a click listener; a recycled row keeps its own, and
            // its tag is reset below on every bind.
            if (convertView == null) {

                convertView = new ShareItemView(context);
                convertView.setOnClickListener(new ShareItemClickListener(this));
            }

            ShareItemView adapterItem = (ShareItemView) convertView;

            String shareTo = items.get(position);
            // The tag holds the target string for the row's current position and has to be
            // overwritten because rows are reused.
            adapterItem.setTag(shareTo);

                adapterItem.label.setText(listener.onGetName(shareTo));
                // A new BitmapDrawable wraps the listener's bitmap on every bind.
                adapterItem.icon.setBackgroundDrawable(new BitmapDrawable(listener.onGetIcon(shareTo)));

            // Height and padding are reset on every bind because a recycled row may still carry
            // the extra first- or last-row padding. Example: at density 2 a row is 100 px; the
            // first row becomes 120 px with 20 px top padding.
            adapterItem.getLayoutParams().height = itemHeight;
            adapterItem.setPadding(sidePadding, 0, sidePadding, 0);

            if (position == 0) {
                adapterItem.setPadding(sidePadding, adapterItem.getPaddingTop() + topPadding, sidePadding, adapterItem.getPaddingBottom());
                adapterItem.getLayoutParams().height += topPadding;
            }

            // In a one-item list, both this branch and the one above apply to position 0.
            if (position == items.size()-1) {
                adapterItem.setPadding(sidePadding, adapterItem.getPaddingTop(), sidePadding, adapterItem.getPaddingBottom() + bottomPadding);
                adapterItem.getLayoutParams().height += bottomPadding;
            }

            return convertView;
        }
    }

    private class ShareItemView extends LinearLayout {

        View     icon;
        TextView label;

        private ShareItemView(Context context) {
            super(context);

            final int defaultPadding = dpToPx( context, 20);// dp

            // The row must use AbsListView.LayoutParams because it sits in a ListView. Its
            // starting height of 54 dp is replaced by the adapter's itemHeight.
            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 45+9));
            this.setLayoutParams(layoutParams);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setPadding(defaultPadding, 0, defaultPadding, 0);
            this.setGravity(Gravity.CENTER_VERTICAL);		// 居中
            // Rows are white and turn grey while pressed.
            this.setBackgroundDrawable(createSelectorDrawable(0xffffffff, 0xffaaaaaa));

            // The icon is a 36 dp square; the label fills the rest of the row.
            int iconSize = dpToPx( context, 45-9);// dp
            icon = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            icon.setLayoutParams(params);
            this.addView(icon);
            label = new TextView(context);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            label.setLayoutParams(textParam);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setPadding(defaultPadding, 0, defaultPadding, 0);
            label.setTextColor(0xff333333);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx( context, 18));

            this.addView(label);
        }
    }

    public static ShareDialog getInstance() {
        return instance;
    }

    public void setShareItem(FNShareItem item) {
        shareItem = item;
    }

    /**
     * 显示分享列表对话框
     * @param shareToList        待显示列表
     * @param listener			    响应事件
     */
    public void showShareTo(final Activity activity, final List<String> shareToList, final ShareDialogListener listener) {
        // Any earlier dialog is closed before this call decides what to show, so at most one
        // dialog from this instance is ever open.
        dismissDialog();

        /**
         * 如果列表为空
         */
        if (shareToList == null || shareToList.size() == 0) {
            // With no targets, onClick(null) reports this to the listener and no dialog is
            // created.
            LogUtil.i("showShareTo, shareToList size is 0");
            if (null != listener) {
                listener.onClick( null);
            }
            return ;
        }
        /**
         * 如果列表只有一个
         */
        else if (shareToList.size() == 1) {

            // With a single target there is no choice to make, so it is passed straight to onClick
            // and the dialog field stays null.
            if (listener != null) {
                listener.onClick(shareToList.get(0));
            }
        } else {

            // createDialog must run before setContentView so that its no-title request comes
            // before the content is set.
            dialog = createDialog(activity);
            dialog.setCancelable(true);
            View view = createContentView(activity, shareToList, listener);
            dialog.setContentView(view);
            dialog.setOnCancelListener(new DialogCancelListener(this, listener));
            dialog.show();
        }
    }

    /**
     * The adapter uses onGetName and onGetIcon for each row, and showShareTo calls onClick
     * directly for lists of zero or one entries.
     */
    public interface ShareDialogListener {

        /**
         * @param shareTo
         * @return 返回图标
         */
        public Bitmap onGetIcon(String shareTo);

        /**
         * @param shareTo
         * @return 返回名称
         */
        public String onGetName(String shareTo);

        /**
         * @param shareTo 点击具体分享
         */
        public void onClick(String shareTo);

        /**
         * 取消
         */
        public void onCancel();

        /**
         * @param shareTo 分享渠道
         * @return 检查结果
         */
        public boolean checkShare(String shareTo);
    }
}
