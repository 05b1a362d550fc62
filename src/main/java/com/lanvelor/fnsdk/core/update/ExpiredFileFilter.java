package com.lanvelor.fnsdk.core.update;

import java.io.File;
import java.io.FilenameFilter;

class ExpiredFileFilter
  implements FilenameFilter
{
  final FNSmartUpdateMgr mgr;
  final long now;

  ExpiredFileFilter(FNSmartUpdateMgr paramFNSmartUpdateMgr, long paramLong)
  {
    this.mgr = paramFNSmartUpdateMgr;
    this.now = paramLong;
  }

  @Override
  public boolean accept(File paramFile, String paramString)
  {
    // Only .p and .apk files can expire.
    if ((!paramString.endsWith(".p")) && (!paramString.endsWith(".apk")))
      return false;
    long l1 = new File(paramFile, paramString).lastModified();
    // older than seven days
    return this.now - l1 > 604800000L;
  }
}
