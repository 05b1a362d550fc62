/*
 * Tracks which host of a cached HostEntry one request should try next, and writes the outcome back
 * to the entry and the cache. The constructor copies the entry's bgp hosts and unexpired reserve
 * hosts into working queues. pickHosts builds a DefaultPickStrategy each round; it consumes those
 * queues and updates hostType, curHost and initialHostType. A host observer on the entry may
 * change the batch size or veto a round. reportResult is called at the end to store the final host
 * type and host and to put every reserve host, used or not, back into the entry.
 */
package com.lanvelor.common.bgp;

import com.lanvelor.common.bgp.log.ChatUnityApi;

import java.util.LinkedList;
import java.util.Map;

/**
 * 实现bgp、预备ip选择
 *
 */
public class HostSelector implements HostPicker {

	private String key;
	HostEntry entry;
	/**
	 * Chooses the next round's pick: 0 main, 1 bgp, 2 reserve, -1 none, -2 finished.
	 */
	int initialHostType;
	/**
	 * Host type of the current round. BgpRequest tags tasks with it and reportResult stores it.
	 */
	int hostType;
	String curHost;
	LinkedList<String> bgpHosts;		// 记录从平台获取到的bgp列表
	LinkedList<ReserveHost> reserveHosts;
	/**
	 * Reserve hosts already handed out, kept so reportResult can return them to the entry.
	 */
	private LinkedList<ReserveHost> usedReserveHosts;
	boolean exhausted = false;	// 是否跳过预备ip队列
	boolean reservePending;		// 是否还有未加载的预备ip队列
	
	public HostSelector(String key, HostEntry entry) {
		this.key = key;
		this.entry = entry;
		parseHosts();
	}
	
	final LinkedList<ReserveHost> loadReserveHosts(SsjjBgp bgp) {
		return Utils.getReserveHosts(bgp, entry);
	}
	
	private void parseHosts() {
		hostType = entry.getHostType();
		this.initialHostType = hostType;
		curHost = entry.getCurHost();
		// Assumes the reserve queue still needs loading. Only a non-empty queue in the reserve
		// case clears this.
		reservePending = true;

		if (hostType == 0 || hostType == 1){
			// main or bgp
			loadBgpHosts();
			collectReserveHosts();
		}else if (hostType == 2) {
			// reserve
			collectReserveHosts();
			if (reserveHosts != null) {
				// reserveHosts is created only when the entry has reserve hosts, so empty here
				// means all of them were expired.
				if (reserveHosts.isEmpty()) {
					// 预备ip队列没内容, 还原成直接使用主域名
					this.initialHostType = 0;
					this.hostType = 0;
					this.curHost = entry.getMainHost();
				}else {
					reservePending = false;
				}
			}
		}
		
		ChatUnityApi.log("parse -> curHostType: " + hostType + ", curHost: " + curHost);
	}
	
	private void loadBgpHosts() {
		if (entry.getBgpHosts() != null && entry.getBgpHosts().size() > 0) {
			if (bgpHosts == null) {
				bgpHosts = new LinkedList<String>();
			}
			bgpHosts.addAll(entry.getBgpHosts());
			// Moves the entry's current host to the front: [a,b,c] with current b becomes [b,a,c].
			if (bgpHosts.remove(curHost)) {
				bgpHosts.offerFirst(curHost);	// 放在首位
			}
		}
	}
	
	private void collectReserveHosts() {
		if (entry.getReserveHosts() != null && entry.getReserveHosts().size() > 0) {
			if (reserveHosts == null) {
				reserveHosts = new LinkedList<ReserveHost>();
			}
			for(Map.Entry<String, ReserveHost> item : entry.getReserveHosts().entrySet()) {
				ReserveHost reserveHost = item.getValue();
				if (!reserveHost.isExpired()) {
					// offerFirst stores hosts in the reverse of the map's iteration order.
					reserveHosts.offerFirst(reserveHost);
				}
			}
		}
	}
	
	final String pollReserveHost() {
		ReserveHost host = reserveHosts.pollFirst();
		if (usedReserveHosts == null) {
			usedReserveHosts = new LinkedList<ReserveHost>();
		}
		// Recorded so reportResult can put it back into the entry after it has left the queue.
		usedReserveHosts.offerLast(host);
		return host.getHost();
	}
	
    public int getCurHostType() {
		return hostType;
	}

	public void reportResult(String reqUrl) {
		// If no host can be taken from reqUrl, curHost becomes empty.
		curHost = Utils.getHost(reqUrl);
		if (curHost == null) {
			curHost = "";
		}
		entry.setHostType(hostType);
		entry.setCurHost(curHost);
		if (reserveHosts != null && !reserveHosts.isEmpty()) {
			for (ReserveHost host : reserveHosts) {
				entry.getReserveHosts().put(host.getHost(), host);
			}
		}
		if (usedReserveHosts != null && !usedReserveHosts.isEmpty()) {
			for (ReserveHost host : usedReserveHosts) {
				entry.getReserveHosts().put(host.getHost(), host);
			}
		}
		if (hostType == 2) {
			entry.getReserveHosts().get(curHost);
		}
		if (hostType == -1) {// 请求失败
			entry.reset(true);
		}
		// replaceEntry swaps only an existing key in memory; updateEntry then saves the entry.
		if (SsjjBgp.hostEntryCache != null) {
			SsjjBgp.hostEntryCache.replaceEntry(entry.getMainHost(), entry);
			SsjjBgp.hostEntryCache.updateEntry(
					entry.getMainHost(), entry);
		}
	}
	
	@Override
    public String[] pickHosts(SsjjBgp bgp) {
		// An observer overrides the entry's concurrency. Values below 1 become 1.
		int count = entry.getConcurrentCount();
		if (entry.getHostObserver() != null) {
			count = entry.getHostObserver().concurrentCountForReserve(key);
		}
		if (count < 1)	count = 1;
		// A fresh strategy each round suffices, because all pick state lives in this selector.
		PickStrategy strategy = new DefaultPickStrategy(this, bgp);
		String[] hosts = strategy.dispatch(count);
		// Returning null on a veto ends BgpRequest's loop.
		if (entry.getHostObserver() == null || entry.getHostObserver().onTurn(key, hostType, hosts))
			return hosts;
		return null;
	}

  	public int getInitialHostType() {
    	return initialHostType;
  	}

  	void markExhausted() {
    	exhausted = true;
	}

  	/**
  	 * An inner class, so each strategy works on its enclosing selector's state. dispatch returns
  	 * null for other values such as -2.
  	 */
  	abstract class PickStrategy {

    	abstract String[] pickBgpHost();

    	abstract String[] pickMainHost();

    	abstract String[] pickNone();

    	abstract String[] pickReserve(int count);

		String[] dispatch(int count) {
      		if (initialHostType == 0)
        		return pickMainHost();
      		else if (initialHostType == 1) 
        		return pickBgpHost();
      		else if (initialHostType == 2)
        		return pickReserve(count);
			else if(initialHostType == -1) 
				return pickNone();
      		return null;
   	 	}
  	}

}
