/*
 * A single click handler shared by the buttons of a ViewUpdate. It maps the clicked view and the
 * view's current mode to one callback method, and does nothing when no callback is set.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class ViewUpdateButtonClick implements View.OnClickListener {
    final ViewUpdate viewUpdate;
    ViewUpdateButtonClick(ViewUpdate viewUpdate) {
        this.viewUpdate = viewUpdate;
    }

    @Override
    public void onClick(View view) {
        if (view == viewUpdate.leftButton) {
            if (viewUpdate.callBack != null) {
                // In mode 3 the left button calls onClickReDown; in every other mode it calls
                // onClickLeftButton.
                if (viewUpdate.mode == 3) {
                    viewUpdate.callBack.onClickReDown();
                } else {
                    viewUpdate.callBack.onClickLeftButton();
                }
            }
        } else if (view == viewUpdate.rightButton) {
            if (viewUpdate.callBack != null) {
                // The right button maps mode 1 to download, 2 to continue, 0 to pause, 3 to
                // install and 4 to retry; any other mode does nothing.
                if (viewUpdate.mode == 1) {
                    viewUpdate.callBack.onClickDownload();
                } else if (viewUpdate.mode == 2) {
                    viewUpdate.callBack.onClickContinue();
                } else if (viewUpdate.mode == 0) {
                    viewUpdate.callBack.onClickPause();
                } else if (viewUpdate.mode == 3) {
                    viewUpdate.callBack.onClickInstall();
                } else if (viewUpdate.mode == 4) {
                    viewUpdate.callBack.onClickRetryDown();
                }
            }
        } else if (view == viewUpdate.detailButton) {
            if (viewUpdate.callBack != null) {
                viewUpdate.callBack.onClickToDetail();
            }
        } else if (view == viewUpdate.downloadHintText) {
            if (viewUpdate.callBack != null) {
                viewUpdate.callBack.onClickWebDownload();
            }
        }
    }
}
