/*
 * Reacts to the two buttons of the anti-addiction dialog. Entering the game hands the core's
 * current status back to the manager's handleChenMi, while the no-more-remind choice is only
 * logged.
 */
package com.lanvelor.fn.common.realname;

import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ui.AntiAddictionDialog;
import com.lanvelor.fn.common.realname.util.LogUtil;

class AntiAddictionListener implements AntiAddictionDialog.Listener {

    final RealNameManager manager;

    AntiAddictionListener(RealNameManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEnterGame() {
        LogUtil.info("=点击了进入游戏=");
        manager.handleChenMi(RealNameCore.getInstance().getStatus());
    }

    @Override
    public void onNoMoreRemind(boolean b) {
        LogUtil.info("点击了不再提醒" + b);
    }
}
