/*
 * Shows the update description in a centered dialog of the same fixed size as the update dialog,
 * built around a DetailViewWrapper. Pressing back simply dismisses it.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

public class FNDialogUpdateDetail extends FNDialog {

	private ViewUpdateDetail detailView;

	public FNDialogUpdateDetail(Context context) {
		super(context);
	}

	@Override
	protected int getResId() {
		return 0;
	}

	@Override
	protected void inflate() {
		RelativeLayout base = new RelativeLayout(context);
		detailView = new DetailViewWrapper(this, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        params.width = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 380 : 340);
        params.height = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 274 : 274);

		base.addView(detailView.getView(), params);

		view = base;
	}

	@Override
	protected void onBackPressed() {
		dismiss();
	}

	/**
	 * Does nothing while detailView is null, that is, before inflate has created it.
	 */
	public void setDesc(String desc) {
		if (detailView != null) {
			detailView.setHtmlDesc(desc);
		}
	}

}
