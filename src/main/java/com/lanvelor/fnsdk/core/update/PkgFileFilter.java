package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;

import java.io.File;
import java.io.FilenameFilter;

class PkgFileFilter
  implements FilenameFilter
{
  final FNDownloadItem item;

  PkgFileFilter(FNDownloadItem paramFNDownloadItem)
  {
    this.item = paramFNDownloadItem;
  }

  @Override
  public boolean accept(File paramFile, String paramString)
  {
    // Null names are rejected. With package "a.b", "a.b_1.apk" passes and "a.b1.apk" does not.
    return (paramString != null) && (paramString.startsWith(SsjjFNLogManager.getInstance().getPkgName() + "_"));
  }
}
