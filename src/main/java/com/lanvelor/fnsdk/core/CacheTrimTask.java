/*
 * Runs a trim pass over an LruDiskCache as a Callable. While holding the cache's monitor, it
 * shrinks the cache to its size limit and rebuilds the journal when the cache reports that a
 * rebuild is required.
 */
package com.lanvelor.fnsdk.core;

import java.util.concurrent.Callable;

class CacheTrimTask implements Callable {
    final LruDiskCache cache;

    CacheTrimTask(LruDiskCache cache) {
        this.cache = cache;
    }

    public Void trimCache() throws Exception {
        synchronized (this.cache) {
            // With no journal writer there is nothing to trim or rebuild, so the task returns at
            // once.
            if (this.cache.journalWriter == null) {
                return null;
            } else {
                this.cache.trimToSize();
                if (this.cache.journalRebuildRequired()) {
                    this.cache.rebuildJournal();
                    this.cache.redundantOpCount = 0;
                }

                return null;
            }
        }
    }

    @Override
    public Object call() throws Exception {
        return this.trimCache();
    }
}
