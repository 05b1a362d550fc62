/*
 * Orders map entries by their String keys with String.compareTo, so raw collections of Map.Entry
 * can be sorted by key.
 */
package com.lanvelor.fnsdk.core;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
    final SsjjFNLogManager logManager;

    EntryKeyComparator(SsjjFNLogManager logManager) {
        this.logManager = logManager;
    }

    public int compareByKey(Map.Entry<String, String> left, Map.Entry<String, String> right) {
        // Lexicographic by UTF-16 code unit: "a" < "b" < "b1", and uppercase sorts before
        // lowercase.
        return left.getKey().toString().compareTo(right.getKey());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareByKey((Map.Entry<String, String>) lhs, (Map.Entry<String, String>) rhs);
    }
}
