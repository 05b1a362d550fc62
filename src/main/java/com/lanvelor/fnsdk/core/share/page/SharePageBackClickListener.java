/*
 * Forwards clicks on the owner's back button to its share page listener; other views or a missing
 * listener do nothing.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class SharePageBackClickListener implements View.OnClickListener {
	final SharePageView owner;
	
	SharePageBackClickListener(final SharePageView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
	    if (v == this.owner.backButton) {
	        if (null != this.owner.sharePageListener) {
	            this.owner.sharePageListener.onBack();
	        }
	    }	
	}
}
