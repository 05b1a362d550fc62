/*
 * Keeps the drag view and the custom-text count in step with the selectable text list. Texts not
 * in the owner's texts list count against customTextCount while selected.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageSelectTextListener implements SelectTextView.SelectTextListener {
	final SharePageView owner;
	
	SharePageSelectTextListener(final SharePageView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onInputingBefore(String s) {
		
	}
	
	@Override
	public void onInputingAfter(String s) {
		
	}
	
	@Override
	public void onInputintCompelete(String text) {
		this.owner.selectTextView.addText(text, 1);
        final SharePageConfig config = this.owner.copyRandomConfig();
        config.text = text;
        this.owner.configs.add(0, config);
        // The typed text stays in the list and configs even at the limit; it is only unselected,
        // e.g. with limit 3 and 3 pending.
        if (this.owner.pendingCount >= this.owner.customTextCount) {
        	this.owner.showToast("最多添加自定义文本不能超过" + this.owner.customTextCount + "条哟~");
    		this.owner.selectTextView.unselect(text);
        	return ;
        }
    	++this.owner.pendingCount;
    	this.owner.dragView.addText(config);
	}
	
	@Override
	public void onSelected(int position, String text) {
		if (!this.owner.texts.contains(text)) {
			if (this.owner.pendingCount >= this.owner.customTextCount) {
	        	this.owner.showToast("最多添加自定义文本不能超过" + this.owner.customTextCount + "条哟~");
	    		this.owner.selectTextView.unselect(text);
	        	return ;
	        }
	    	++this.owner.pendingCount;
		}
		
		// position indexes configs directly, so configs must follow the same order as the select
		// list.
		SharePageConfig config = this.owner.configs.get(position);
    	// A text already on the drag view is shown again; otherwise a new one is added from its
    	// config.
    	if (!this.owner.dragView.showText(text)) {
    		this.owner.dragView.addText(config);
    	}
	}
	
	@Override
	public void onUnselected(int position, String text) {
		this.owner.dragView.hideText(text);
		if (!this.owner.texts.contains(text)) {
	    	--this.owner.pendingCount;
		}
	}
}
