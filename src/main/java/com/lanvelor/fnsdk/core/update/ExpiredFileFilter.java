/*
 * Selects only .p and .apk files whose last modification is more than seven days before the given
 * now time.
 */
package com.lanvelor.fnsdk.core.update;

import java.io.File;
import java.io.FilenameFilter;

class ExpiredFileFilter
  implements FilenameFilter
{
  final FNSmartUpdateMgr mgr;
  final long now;

  ExpiredFileFilter(FNSmartUpdateMgr mgr, long now)
  {
    this.mgr = mgr;
    this.now = now;
  }

  @Override
  public boolean accept(File dir, String name)
  {
    if ((!name.endsWith(".p")) && (!name.endsWith(".apk")))
      return false;
    // 604800000 ms is 7 × 24 × 3600 × 1000; a file that does not exist has lastModified 0, so it
    // counts as expired.
    long lastModified = new File(dir, name).lastModified();
    // older than seven days
    return this.now - lastModified > 604800000L;
  }
}
