/*
 * Keeps an in-memory map of HostEntry objects keyed by main host and saves them through
 * LocalStore. loadEntry fills an entry from its stored text and registers it. getEntry hands out
 * HostEntry.copy of the stored entry. replaceEntry and updateEntry put a changed entry back and
 * save it. updateEntry skips the save when the same key and the same text were just saved.
 */
package com.lanvelor.common.bgp.cache;

import android.content.Context;

import com.lanvelor.common.bgp.HostEntry;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp.log.ChatUnityApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HostEntryCache {

	private volatile boolean initialized = false;
	private Map<String, HostEntry> entries = new HashMap<String, HostEntry>(0);
	private HostEntry currentEntry = null;


  //获取hostentrycache
  public HostEntry getEntry(String mainHost) {
    if (mainHost != null) {
      synchronized (this) {
        // Returns HostEntry.copy of the stored entry, or null for a null or unknown host.
        if (entries.containsKey(mainHost))
          return HostEntry.copy(entries.get(mainHost));
      }
    }
    return null;
  }

  public synchronized void clear() {
    LocalStore.clear();
  }

  // 初始化
  public void init(Context context) {
    // Later calls return at once, so LocalStore.init runs only on the first call.
    if (initialized) {
      return;
    }
    initialized = true;
    LocalStore.init(context);
  }


	// 从缓存中载入entry对象, 并将entry对象接入cache
	public void loadEntry(HostEntry entry){
		String mainHost = entry.getMainHost();
		String cache = LocalStore.load(mainHost);
		ChatUnityApi.log("build cache: \n" + cache);
		// With no stored text, the entry is registered as given.
		if (cache != null) {
			entry.build(cache);
		}
		synchronized (this) {
			entries.put(mainHost, entry);
		}

		// In the oversea region, every load also saves and flushes all entries.
		if (SsjjBgp.getRegion() == SsjjBgp.RegionType.OVERSEA) {
			flushEntries();
		}
	}

	public synchronized void updateEntry(String jsonCache, HostEntry entry){
		// jsonCache is used as the storage key; HostSelector passes the main host.
		if (currentEntry != null && currentEntry.getMainHost().equals(jsonCache)) {
			// 如果欲更新的数据和当前的数据相同，则不进行数据更新
			if (currentEntry.toCache().equals(entry.toCache())) {
				return;
			}
		}
		currentEntry = entry;

		// 将hosttype为bgp的entry重置
		if (SsjjBgp.getRegion() == SsjjBgp.RegionType.MAINLAND) {
			// The reset happens before toCache, so the saved text is that of the reset entry.
			if (entry.getHostType() == 1) {
				entry.reset(false);
			}
		}
		// build cache json
		LocalStore.save(jsonCache, entry.toCache());
		ChatUnityApi.log("update local data successful");
	}

	public HostEntry replaceEntry(String mainHost, HostEntry entry){
		if (mainHost != null) {
			synchronized (this) {
				// Unknown keys are not added. Returns the replaced entry, or null.
				if (entries.containsKey(mainHost)) {
					return entries.put(mainHost, entry);
				}
			}
		}
		return null;
	}

	public synchronized void flushEntries(){
		Iterator<String> iterator = entries.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			HostEntry entry = entries.get(key);
			// Host type 1 entries are reset before saving. The store is flushed once after all
			// entries are saved.
			if (entry.getHostType() == 1) {
				ChatUnityApi.log("resetBgpHost :" + entry.getCurHost());
				entry.reset(false);
			}
			// build cache json
			LocalStore.save(key, entries.get(key).toCache());
		}
		LocalStore.flush();
	}

}
