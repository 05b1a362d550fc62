/*
 * Stores the outcome of the create-role log request per role in shared preferences so a later step
 * can read it. Each callback logs the outcome, then saves its code.
 */
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;

/**
 * Keeps the create-role state that logEnterGame reads: 1 sent, -1 failed, -2 exception.
 */
class CreateRoleListener implements FNIHttpListener {
   /**
    * Supplies the context for the preferences file.
    */
   final FNLog2Manager manager;

   CreateRoleListener(FNLog2Manager manager) {
      this.manager = manager;
   }

   private void saveState(int state) {
      // The key ends with the role id read when the callback runs, e.g. role 42 writes
      // yd_log_create_role_state_42, so different roles keep separate states.
      SharePrefUtils.setIntParam(manager.context, "yd_log_sp_name", "yd_log_create_role_state_" + SsjjFNLogManager.getInstance().getRoleId(), state);
   }

   @Override
   public void reqOnException(FNHttpResponse response, String reason) {
      LogUtil.i("logCreateRole exception: " + reason);
      saveState(-2);
   }

   @Override
   public void reqOnFailed(FNHttpResponse response, String failType) {
      LogUtil.i("logCreateRole fail: " + failType);
      saveState(-1);
   }

   @Override
   public void reqOnSuccess(FNHttpResponse response) {
      LogUtil.i("logCreateRole succ");
      saveState(1);
   }
}
