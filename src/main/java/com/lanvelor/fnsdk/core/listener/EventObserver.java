/*
 * Pairs one SsjjFNListener with the event names it watches. FNEventManager selects observers by
 * watchesEvent and calls dispatch on each, which writes eventName into the params it receives and
 * calls onCallback with code 0 and an empty message.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 事件观察者
 */
class EventObserver {
	private final SsjjFNListener listener;
	/**
	 * Duplicates are kept but harmless, since watchesEvent only asks whether the name is present.
	 */
	private final List<String> eventNames;
	
	EventObserver(SsjjFNListener listener){
		this.listener = listener;
		this.eventNames = new ArrayList<String>(5);
	}
	
	public void dispatch(String eventName, SsjjFNParams params){
		params.put("eventName", eventName);
		listener.onCallback(0, "", params);
	}
	
	public void addEventNames(Collection<String> eventNames){
		this.eventNames.addAll(eventNames);
	}
	
	public boolean matchesListener(SsjjFNListener listener){
		if(listener == null)return false;
		
		// Compares with equals, so the front's new wrapper of the same callback matches.
		return listener.equals(this.listener);
	}
	
	public boolean watchesEvent(String eventName){
		return eventNames.contains(eventName);
	}
}
