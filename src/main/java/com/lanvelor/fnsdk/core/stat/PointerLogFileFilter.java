/*
 * Accepts only names that start with fnstat_ and end with the manager's suffix as text, for
 * finding the last used slot.
 */
package com.lanvelor.fnsdk.core.stat;

import java.io.File;
import java.io.FilenameFilter;

class PointerLogFileFilter implements FilenameFilter {
    final LogFileManager owner;

    PointerLogFileFilter(LogFileManager logFileManager) {
        this.owner = logFileManager;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("fnstat_") && filename.endsWith("" + this.owner.daySuffix);
    }
}
