/*
 * Checks the text typed into a SelectTextView when its confirm control is clicked, and passes
 * accepted text on to that view's listener.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	
	final SelectTextView selectTextView;
	
	ConfirmClickListener(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}
	
	@Override
	public void onClick(View v) {
		if (this.selectTextView.listener != null) {
			String text = this.selectTextView.inputEdit.getText().toString();
			
			// The 20-character limit is checked on the untrimmed text, so 19 letters plus 2 spaces
			// (21 characters) is rejected even though the trimmed text would fit.
			if (text.length() <= 20) {
				if (text.trim().length() > 0) {
					// The duplicate check and the text handed to the listener both use the trimmed
					// form, and the box is cleared only after that hand-off.
					if (this.selectTextView.texts.contains(text.trim())) { //存在
						this.selectTextView.showToast("文案已存在");
					} else { //不存在
						this.selectTextView.listener.onInputintCompelete(text.trim());
						this.selectTextView.inputEdit.setText("");
					}
				} else {
					this.selectTextView.inputEdit.setText("");
				}
			} else {
				this.selectTextView.showToast("自定义文本长度不可以超过20哟~");
			}
		}
	}
}
