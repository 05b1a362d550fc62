/*
 * Connects a SelectTextView's input box to its listener and to its own visuals, forwarding the
 * whole text before and after every edit.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.text.Editable;
import android.text.TextWatcher;

class InputWatcher implements TextWatcher {
	
	final SelectTextView selectTextView;
	
	InputWatcher(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (this.selectTextView.listener != null) {
			this.selectTextView.listener.onInputingAfter(s.toString());
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (this.selectTextView.listener != null) {
			this.selectTextView.listener.onInputingBefore(s.toString());
		}
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs whether or not a listener is set. Whitespace-only text counts as empty: for
		// example, "  " shows the normal confirm bitmap and the unselected check, while " a" shows
		// the pressed and selected bitmaps.
		if (s.toString().trim().length() == 0) {
			this.selectTextView.confirmButton.setImageBitmap(this.selectTextView.normalBitmap);
			this.selectTextView.checkIcon.setImageBitmap(this.selectTextView.unselectedBitmap);
		} else {
			this.selectTextView.confirmButton.setImageBitmap(this.selectTextView.pressBitmap);
			this.selectTextView.checkIcon.setImageBitmap(this.selectTextView.selectedBitmap);
		}
	}
}
