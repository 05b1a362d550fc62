/*
 * Marks a SelectTextView's check icon as selected and tells its list adapter to rebind every row.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	
	final SelectTextView selectTextView;
	
	RefreshClickListener(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}
	
	@Override
	public void onClick(View v) {
		this.selectTextView.checkIcon.setImageBitmap(this.selectTextView.selectedBitmap);
		this.selectTextView.adapter.notifyDataSetChanged();
	}
}
