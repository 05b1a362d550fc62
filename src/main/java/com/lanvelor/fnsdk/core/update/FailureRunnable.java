/*
 * Holds a failure message so that running this calls onFailed with it on the patch task's
 * listener.
 */
package com.lanvelor.fnsdk.core.update;

class FailureRunnable
  implements Runnable
{
  final FNSmartUpdateMgr.PatchTask task;
  final String message;

  FailureRunnable(FNSmartUpdateMgr.PatchTask task, String message)
  {
    this.task = task;
    this.message = message;
  }

  @Override
  public void run()
  {
    task.listener.onFailed(this.message);
  }
}
