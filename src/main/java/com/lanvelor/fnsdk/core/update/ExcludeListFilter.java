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

  ExcludeListFilter(FNSmartUpdateModel paramFNSmartUpdateModel, List paramList)
  {
    this.model = paramFNSmartUpdateModel;
    this.excludeList = paramList;
  }

  @Override
  public boolean accept(File paramFile, String paramString)
  {
    // A .p or .apk file is rejected when any excluded path ends with its name; every other file
    // passes. List entries must be Strings.
    if ((paramString.endsWith(".p")) || (paramString.endsWith(".apk")))
    {
      Iterator localIterator = this.excludeList.iterator();
      while (localIterator.hasNext())
      {
        if (((String)localIterator.next()).endsWith(paramString))
          return false;
      }
    }
    return true;
  }
}
