/*
 * Accepts fnstat_ names ending with the logger's suffix, so sendAllPending lists only files
 * written under the current suffix.
 */
package com.lanvelor.fnsdk.core.stat;

import java.io.File;
import java.io.FilenameFilter;

class StatLogFileFilter implements FilenameFilter {
    final StatLogger owner;

    StatLogFileFilter(StatLogger statLogger) {
        this.owner = statLogger;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("fnstat_") && filename.endsWith("" + this.owner.suffix);
    }
}
