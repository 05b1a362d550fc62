/*
 * Toggles a tapped row's selection flag in the owning SelectTextView, refreshes its adapter, then
 * reports the new state to the owner's listener if one is set.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;
import android.widget.AdapterView;

class SelectTextItemClickListener implements AdapterView.OnItemClickListener {
	final SelectTextView owner;
	
	SelectTextItemClickListener(final SelectTextView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> listview, final View view, final int pos, long id) {
		// Any value other than 1 becomes 1, so after a tap the flag is always 0 or 1.
		if (1 == this.owner.selectedStates[pos]) {
			this.owner.selectedStates[pos] = 0;
		} else {
			this.owner.selectedStates[pos] = 1;
		}
		this.owner.adapter.notifyDataSetChanged();
		
		if (null == this.owner.listener) {
    		return ;
    	}
    	
    	if (1 == this.owner.selectedStates[pos]) {
    		this.owner.listener.onSelected(pos, this.owner.texts.get(pos));
    	} else {
    		this.owner.listener.onUnselected(pos, this.owner.texts.get(pos));
    	}
	}
}
