/*
 * Process-wide registry that routes named events to SsjjFNListener callbacks. Listener wrappers
 * call notifyInternal with an FNEvent name and state. It stamps eventName and eventState into the
 * params and passes them to notifyAll, which picks every EventObserver watching that name and
 * dispatches to each with the same params object. removeObserver drops only the first observer
 * whose listener matches, and init clears them all.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FNEventManager {
	private List<EventObserver> observers;
	private static FNEventManager instance;
	
	private FNEventManager(){
		observers = new ArrayList<EventObserver>(10);
	}
	
	/**
	 * Copies matches into a new list, so a callback that adds or removes observers during dispatch
	 * does not change the list notifyAll is looping over.
	 */
	private List<EventObserver> findObservers(String eventName){
		List<EventObserver> validObservers = new ArrayList<EventObserver>(5);
		for(EventObserver eObs : observers){
			if(eObs.watchesEvent(eventName)){
				validObservers.add(eObs);
			}
		}
		return validObservers;
	}
	
	public static FNEventManager getInstance(){
		if(instance == null){
			synchronized (FNEventManager.class) {
				if(instance == null){
					instance = new FNEventManager();
				}
			}
		}
		
		return instance;
	}
	
	void notifyInternal(String eventName, String state, SsjjFNParams params){
		LogUtil.i("notifyAllInternal, eventName=" + eventName + ", state="
				+ state);
		if(!this.hasObserver())return;
		
		if(params == null)
			params = new SsjjFNParams();
		
		params.put("eventName", eventName);
		params.put("eventState", state);
		
		notifyAll(eventName, params);
	}
	
	/**
	 * Each call adds a separate observer even for a listener already registered, so that listener
	 * is then called once per matching registration.
	 */
	public void addObserver(String[] eventNames, SsjjFNListener listener){
		if(listener == null)return;
		if(eventNames == null || eventNames.length == 0)return;
		EventObserver observer = new EventObserver(listener);
		observer.addEventNames(Arrays.asList(eventNames));
		observers.add(observer);
	}
	
	public boolean hasObserver(){
		return (observers != null && observers.size() > 0);
	}
	
	public void init(){
		if(observers != null)observers.clear();
	}
	
	public void notifyAll(String eventName){
		this.notifyAll(eventName, null);
	}
	
	public void notifyAll(String eventName, SsjjFNParams params){
		if(!hasObserver())return;
		
		if(params == null)params = new SsjjFNParams();
		
		List<EventObserver> validObservers = findObservers(eventName);
		for(EventObserver evnObs : validObservers){
			evnObs.dispatch(eventName, params);
		}
	}
	
	public boolean removeObserver(SsjjFNListener listener){
		for(EventObserver observer : observers){
			if(observer!= null && observer.matchesListener(listener)){
				return observers.remove(observer);
			}
		}
		
		return false;
	}
	
}
