/*
 * Sorts log file names by string order; with zero-padded indexes, sendAllPending sends from the
 * lowest slot to the highest.
 */
package com.lanvelor.fnsdk.core.stat;

import java.util.Comparator;

class StatLogNameComparator implements Comparator {
    final StatLogger owner;

    StatLogNameComparator(StatLogger statLogger) {
        this.owner = statLogger;
    }

    public int compareNames(String n1, String n2) {
        return n1.compareTo(n2);
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareNames((String) object1, (String) object2);
    }
}
