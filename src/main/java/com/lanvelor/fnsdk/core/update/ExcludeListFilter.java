/*
 * A filename filter that lets every file through except .p or .apk files whose name forms the end
 * of some entry in the exclude list.
 */
package com.lanvelor.fnsdk.core.update;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;

class ExcludeListFilter
  implements FilenameFilter
{
  final FNSmartUpdateModel model;
  final List excludeList;

  ExcludeListFilter(FNSmartUpdateModel model, List excludeList)
  {
    this.model = model;
    this.excludeList = excludeList;
  }

  @Override
  public boolean accept(File dir, String name)
  {
    if ((name.endsWith(".p")) || (name.endsWith(".apk")))
    {
      Iterator iterator = this.excludeList.iterator();
      while (iterator.hasNext())
      {
        // Matching uses endsWith on the list entry, so an entry "/dir/a.apk" excludes a file named
        // a.apk; every list entry must be a String, or the cast throws.
        if (((String)iterator.next()).endsWith(name))
          return false;
      }
    }
    return true;
  }
}
