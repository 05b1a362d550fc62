package com.lanvelor.fnsdk.core.share.page;

class SharePageDragListener implements DragView.DragViewListener {
	final SharePageView owner;
	
	SharePageDragListener(final SharePageView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDelete(String text) {
		if (!this.owner.selectTextView.unselect(text)) {
			//不在自定义列表中时，需要自行减少计数
			--this.owner.pendingCount;
		}
	}
	
	@Override
	public void onChange(float x, float y) {
	    if (null != this.owner.randomConfig) {
	        SharePageConfig config = null;
	        boolean otherText = false;
	        for (SharePageConfig each : this.owner.configs) {
	            otherText |= !this.owner.randomConfig.text.equals(each.text);
	        }
	        // Keeps drawing random configs until the text differs from randomConfig's, so the text
	        // added at (x, y) is never the current one while another exists.
	        do {
	            config = this.owner.copyRandomConfig();
	        } while(otherText && this.owner.randomConfig.text.equals(config.text));
	        this.owner.dragView.addText(config, x, y);
	    }
	}
}
