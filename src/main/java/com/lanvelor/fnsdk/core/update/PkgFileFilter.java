/*
 * Accepts only file names that start with the app package name from SsjjFNLogManager followed by
 * an underscore; for package "pkg", "pkg_1.apk" passes, and null names are rejected.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;

import java.io.File;
import java.io.FilenameFilter;

class PkgFileFilter
  implements FilenameFilter
{
  final FNDownloadItem item;

  PkgFileFilter(FNDownloadItem item)
  {
    this.item = item;
  }

  @Override
  public boolean accept(File dir, String name)
  {
    return (name != null) && (name.startsWith(SsjjFNLogManager.getInstance().getPkgName() + "_"));
  }
}
