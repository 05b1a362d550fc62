/*
 * Builds update-tracking events and sends them to the log manager under the fn_update event. Each
 * event value combines three parts: the time elapsed since setEventStartTime, the caller's own
 * value and common device fields. A lazily created singleton holds the start time, so every caller
 * shares one clock. Until setEventStartTime has been called, the elapsed time is "0".
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;

public class FNUpdateEventMgr
{
    private long startTimeMillis;

    /**
     * Picks the unit by size. Example: 90000 ms is above 60000, so it gives "1.50min"; 5000 ms
     * gives "5.00s". String.format uses the default locale, so the decimal separator can differ by
     * device.
     */
    private String getElapsedTime()
    {
    	if(startTimeMillis <= 0)
    	{
    		return "0";
    	}

    	long elapsedTime = System.currentTimeMillis() - startTimeMillis;
    	String times = "";
		if(elapsedTime > 3600000)
		{
			times = String.format("%.2fhour", elapsedTime / 3600000f);
		}
		else if(elapsedTime > 60000)
		{
			times = String.format("%.2fmin", elapsedTime / 60000f);
		}
		else
		{
			times = String.format("%.2fs", elapsedTime / 1000f);
		}
		
		return times;
    }
    
    /**
     * Combines build time, Android ID, OAID and rid, in that order, into one value.
     */
    private String getCommonParams(Context context)
    {
    	String rid = CustomEventValueUtils.getElementValue("rid", ChannelEnv.rid);
    	
    	String buildTime = CustomEventValueUtils.getElementValue("build_time", ChannelEnv.buildTime);
    	String eventValue = CustomEventValueUtils.getEventValue(buildTime, CustomEventValueUtils.getElementValue("anid", ChannelEnv.androidId),
    			CustomEventValueUtils.getElementValue("oaid", FNInfo.getValue("oaid")), rid);
    	
		return eventValue;
    }

    public static final String ELE_KEY_SPENT_TIME = "use_time";
    public static final String ELE_KEY_ERR = "err";
    public static final String ELE_KEY_ACTION = "action";
    
    /**
     * Each constant's string is what gets sent as "eventname".
     */
    public static enum EventName
    {
    	UPDATE_START("update_start"), 
    	UPDATE_CF("update_cfg"),
    	
    	DOWN_ERR("down_err"), 
    	DOWN_SUCC("down_succ"),  
    	DOWN_START("down_start"),
    	DOWN_PROGRESS("down_progress"),
    	
    	CHECK_ERR("check_err"),
    	CHECK_SUCC("check_succ"),
    	
    	UI_ACTION("ui_action"), 
    	UPDATE_CB("update_cb"),   
    	ERR("err");

        private String valueText;

        private EventName(String valueText)
        {
            this.valueText = valueText;
        }

        public String value()
        {
            return valueText;
        }
    }

    public static enum Event
    {
        FN_UPDATE("fn_update");

        private String valueText;

        private Event(String valueText)
        {
            this.valueText = valueText;
        }

        public String value()
        {
            return valueText;
        }
    }
    
    private static FNUpdateEventMgr instance;
    /**
     * The double-checked lock creates the single instance only once.
     */
    public static FNUpdateEventMgr getInstance()
    {
        if(instance == null)
        {
            synchronized (FNUpdateEventMgr.class)
            {
                if(instance == null)
                {
                	instance = new FNUpdateEventMgr();
                }
            }
        }
        return instance;
    }

    public void logEvent(Context context, EventName eventName, String eventValue)
    {
    	String elementValue = CustomEventValueUtils.getElementValue("update_time", getElapsedTime());

    	// The combined value keeps this order: elapsed time, caller value, common fields.
    	eventValue = CustomEventValueUtils.getEventValue(elementValue, eventValue, getCommonParams(context));
    	
        SsjjFNParams pm = new SsjjFNParams();
        pm.put("event", Event.FN_UPDATE.value());
        pm.put("eventname", eventName.value());
        pm.put("eventvalue", eventValue);

        LogUtil.i("update log:" + eventName + ", eventValue:" + eventValue);
        
        FNLog2Manager.getInstance().logCustomEvent(Event.FN_UPDATE.value(), pm);
    }
    
    public void setEventStartTime()
    {
    	startTimeMillis = System.currentTimeMillis();
    }
}
