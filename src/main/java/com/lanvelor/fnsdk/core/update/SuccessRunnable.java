/*
 * Holds a temp file path so that running this reports success with that path to the patch task's
 * listener.
 */
package com.lanvelor.fnsdk.core.update;

class SuccessRunnable
  implements Runnable
{
  final FNSmartUpdateMgr.PatchTask task;
  final String tempFile;

  SuccessRunnable(FNSmartUpdateMgr.PatchTask task, String tempFile)
  {
    this.task = task;
    this.tempFile = tempFile;
  }

  @Override
  public void run()
  {
    task.listener.onSuccess(this.tempFile);
  }
}
