/*
 * Receives the result of the downloaded-APK check and passes it on to FNUpdateManager2. The
 * manager's fail or success handler runs first. Then the callback gets UPDATE_FINISH_FAIL or
 * UPDATE_FINISH_SUCCESS with empty params, the check is finished, and a CHECK_ERR or CHECK_SUCC
 * event is logged with the paths and the elapsed time.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.update.task.CheckDownloadApkSuccessTask;

class UpdateCheckListener implements CheckDownloadApkSuccessTask.CheckApkTaskListener {
    final FNUpdateManager2 manager;

    UpdateCheckListener(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onCheckFail(String tempPath, long useTime, String error) {
        this.manager.handleCheckFail(error);
        this.manager.notifyCallback(FNUpdateManager.UPDATE_FINISH_FAIL, error, new SsjjFNParams());
        this.manager.finishCheck();
        // useTime becomes text by concatenation, so 1520 is logged as "1520".
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.CHECK_ERR, CustomEventValueUtils.getEventValue(CustomEventValueUtils.getElementValue("err", error), CustomEventValueUtils.getElementValue("tempPath", tempPath), CustomEventValueUtils.getElementValue("use_time", useTime + "")));
    }

    @Override
    public void onSuccess(String newApkPath, long useTime) {
        this.manager.handleCheckSuccess(newApkPath);
        this.manager.notifyCallback(FNUpdateManager.UPDATE_FINISH_SUCCESS, "", new SsjjFNParams());
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.CHECK_SUCC, CustomEventValueUtils.getEventValue(CustomEventValueUtils.getElementValue("newApkPath", newApkPath), CustomEventValueUtils.getElementValue("use_time", useTime + "")));
        // In this path the event is logged before finishCheck, while onCheckFail logs after it.
        this.manager.finishCheck();
    }


}
