/*
 * Orders log file names by plain string comparison for LogFileManager. Zero-padded indexes make
 * the last name in this order the highest slot.
 */
package com.lanvelor.fnsdk.core.stat;

import java.util.Comparator;

class PointerLogFileComparator implements Comparator {
    final LogFileManager owner;

    PointerLogFileComparator(LogFileManager logFileManager) {
        this.owner = logFileManager;
    }

    public int compareNames(String n1, String n2) {
        return n1.compareTo(n2);
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareNames((String) object1, (String) object2);
    }
}
