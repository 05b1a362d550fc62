/*
 * Decides which hosts the next round tries by changing the owning HostSelector's state. Each pick
 * sets hostType and curHost for this round. It also sets initialHostType, which chooses the pick
 * for the following round: the main host (0), then bgp hosts one at a time (1), then reserve hosts
 * in batches (2), then none (-1). After none, -2 makes dispatch return null.
 */
package com.lanvelor.common.bgp;

import java.util.ArrayList;

class DefaultPickStrategy extends HostSelector.PickStrategy {

  final HostSelector selector;
  final SsjjBgp bgp;

  DefaultPickStrategy(HostSelector selector, SsjjBgp bgp) {
    // selector.super() makes the given selector the enclosing instance of the inner PickStrategy,
    // so the inherited dispatch reads that selector's initialHostType.
    selector.super();
    this.selector = selector;
    this.bgp = bgp;
  }

  boolean hasBgpHosts() {
    return selector.bgpHosts != null && !selector.bgpHosts.isEmpty();
  }

  @Override
  String[] pickReserve(int count) {
    // Set by ResultHandler after a STATE_FAIL_DONT_TRY_RESERVE result.
    if (selector.exhausted)	return pickNone();

    if (selector.reserveHosts == null || selector.reserveHosts.isEmpty()) {
    	if (selector.reservePending) {// 加载尚未加载的预备ip队列
        // Cleared first so the reserve list is loaded at most once per selector.
        selector.reservePending = false;
        selector.reserveHosts = selector.loadReserveHosts(bgp);
      }
      if (selector.reserveHosts == null || selector.reserveHosts.isEmpty()) {
        return pickNone();
      }
    }

    // An entry stored with reserve type tries one host per round. Otherwise up to count hosts are
    // taken: count 3 with 2 queued yields 2.
    if (selector.entry.getHostType() == 2)	count = 1;
    selector.hostType = 2;
    selector.curHost = selector.pollReserveHost();
    java.util.List<String> hosts = new ArrayList<String>();
    hosts.add(selector.curHost);
    for (int i = 0; i < count - 1 && !selector.reserveHosts.isEmpty(); i ++) {
      hosts.add(selector.pollReserveHost());
    }
    // 最后再去检测reserveHosts是否有ip，如果没有则为下次切换域名做准备
    selector.initialHostType = hasReserveHosts() ? 2 : -1;
    return hosts.toArray(new String[hosts.size()]);
  }

  boolean hasReserveHosts() {
    return (selector.reserveHosts != null && !selector.reserveHosts.isEmpty()) || selector.reservePending;
  }

  @Override
  String[] pickMainHost() {
    selector.hostType = 0;
    selector.curHost = selector.entry.getMainHost();
    // After the main host, the next round goes to bgp hosts if any remain, else reserve hosts,
    // else none.
    selector.initialHostType = hasBgpHosts() ? 1 : (hasReserveHosts() ? 2 : -1);
    return new String[]{selector.curHost};
  }

	@Override
	String[] pickBgpHost() {
		selector.hostType = 1;
		// Removed from the queue so each bgp host is tried once.
		selector.curHost = selector.bgpHosts.pollFirst();
		// 最后再去检测bgpHosts是否有ip，如果没有则为下次切换域名做准备
		selector.initialHostType = hasBgpHosts() ? 1 : (hasReserveHosts() ? 2 : -1);

		return new String[]{selector.curHost};
	}

	@Override
	String[] pickNone() {
		selector.hostType = -1;
		selector.curHost = "";
		selector.initialHostType = -2;	// 标志没有可切换的ip
		return null;
	}


} // end DefaultPickStrategy
