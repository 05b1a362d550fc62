/*
 * Holds plugin settings fetched from a server as signed JSON and keeps the last verified response
 * in private shared preferences. Plugins register their config keys through add; getCfg posts
 * those keys through the log manager with a CfgDataCallback; parseConfig checks the signature,
 * stores the raw text and fills a map of Plugin2 entries keyed by id. Live lookups (getParam,
 * isEnabled) read the plugins map. The cached variants parse the stored response into a separate
 * map on first use. init must run first so the cache methods have a Context, and it also clears
 * all state.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SsjjFNCfg2 {

	/**
	 * Created eagerly; the private constructor makes this the only instance.
	 */
	private static SsjjFNCfg2 instance = new SsjjFNCfg2();
	public static SsjjFNCfg2 getInstance(){ return instance; }

	private final Map<String, String> cfgKeys = new LinkedHashMap<String, String>();
	final Map<String, Plugin2> plugins = new LinkedHashMap<String, Plugin2>();
	private final Map<String, Plugin2> cachedPlugins = new LinkedHashMap<String, Plugin2>();
	private Context context = null;
	/**
	 * Set after the first cached lookup even when nothing was stored, so the saved response is
	 * parsed at most once until release resets it.
	 */
	private boolean cacheLoaded = false;
	private final String prefName="_fn_cfg2_";
	private final String prefKey="val";

	private SsjjFNCfg2(){}

	protected String getParam(String plugId, String key) {
		return lookupValue(plugins, plugId, key);
	}

	protected boolean isEnabled(String plugId) {
		return isForced(plugins, plugId);
	}

	/**
	 * Asks the plugin object, by reflection, for a public no-argument onGetCfgKeys. invoke2
	 * returns null without logging when that method is absent, so such plugins are skipped. A
	 * later add with the same cfgName replaces the earlier keys.
	 */
	public void add(String cfgName, Object plugObj) {

		String sCfgKeys = (String)RefUtil.invoke2(plugObj, "onGetCfgKeys", null, null);
		if (isBlank(sCfgKeys)) return;
		
		if (isBlank(cfgName)) return;
		
		if (LogUtil.isLog()) {
			LogUtil.i("onGetCfgKeys "+ cfgName +" -> "+ sCfgKeys);
		}
		
		cfgKeys.put(cfgName, sCfgKeys);
	}

    private String lookupValue(Map<String, Plugin2> plugMap, String plugId, String key) {

    	if (isBlank(plugId)) return null;
		if (isBlank(key)) return null;

		Plugin2 plugin = plugMap.get(plugId);

		return plugin != null ? plugin.getParam(key) : null;
	}
    
	protected String getCachedParam(String plugId, String key)
	{
		if (!cacheLoaded) loadCache();
		return lookupValue(cachedPlugins, plugId, key);
	}

	protected boolean isCachedEnabled(String plugId)
	{
		if (!cacheLoaded) loadCache();
		return isForced(cachedPlugins, plugId);
	}
	
	/**
	 * Only an entry whose force text is "1" or "true", in any case, counts as enabled; unknown or
	 * blank ids give false.
	 */
	private boolean isForced(Map<String, Plugin2> plugins, String plugId) {

		if (isBlank(plugId)) return false;

		Plugin2 plugin = plugins.get(plugId);

		return plugin!=null && plugin.isForce();
	}
	
	private boolean isBlank(String s) {
		return s==null || s.trim().length()==0;
	}

    /**
     * One plugin entry: its id, the raw force text, and its params kept in the order the server
     * sent them.
     */
    private class Plugin2 {

		private String id;
		private String force;
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		private String getParam(String name)
		{
			return name==null ? null : params.get(name);
		}
		
		private void putParam(String name, String value)
		{
			if (name==null) return;
			
			params.put(name, value);
		}
		
		private boolean isForce()
		{
			return force!=null && ("1".equalsIgnoreCase(force) || "true".equalsIgnoreCase(force));
		}
		
		private boolean hasId()
		{
			return id!=null && id.length()>0;
		}
	}
	
    /**
     * Without a Context, readCache returns null, parseConfig rejects it, and the cached map stays
     * empty.
     */
    private void loadCache() 
	{
    	String data = readCache();
    	
    	parseConfig(cachedPlugins, data);
    	
    	cacheLoaded = true;
	}
    
    /**
     * Returns true only when the signature matches, code is 1, data is neither [] nor {}, and
     * parsePlugins succeeds. Entries are added to the given map without clearing it. A verified
     * response with code 1 is saved to the cache before its plugins are parsed, even when its data
     * is empty.
     */
    boolean parseConfig(Map<String, Plugin2> plugins, String data) {

		if (isBlank(data)) return false;
		
		boolean ok = false;
		String tmpData = "";
		int code = -1;
		
		try
		{
			JSONObject root = new JSONObject(data);
			
			String sign = root.getString("sign");
			
			code = root.getInt("code");
			if (root.has("msg")) root.getString("msg");
			if (root.has("data")) tmpData=root.getString("data");
			
			// the signed content is the response without the "sign" entry and its separating comma
			int pos = data.indexOf("\"sign\":\"");
			int endpos = -1;
			// With {"code":1,"sign":"AB","data":"x"}, pos moves back onto the preceding comma and
			// endpos lands on the closing quote, so the hashed text is {"code":1,"data":"x"}. With
			// {"sign":"AB","code":1} no comma comes before, so endpos takes the comma after the
			// value and the text is {"code":1}.
			if (pos>0) {
				
				int startpos=pos+8;
				boolean bFirst=false;
				if (data.charAt(pos-1)==',') {
					pos-=1;
					startpos+=1;
					bFirst=true;
				}
				
				int quotePos = data.indexOf("\"", startpos);
				if (quotePos<(data.length()-1) && !bFirst) {
					endpos = data.charAt(quotePos+1)==',' ? quotePos+1 : quotePos;
				}
				else {
					endpos = quotePos;
				}
			}
			
			if (pos>0 && endpos>pos) {
				String md5data = data.substring(0,pos)+data.substring(endpos+1,data.length());
				
				// The sign value is RSA-decrypted with the embedded public key and must equal this
				// MD5, compared ignoring case.
				String md5 = SsjjFNUtility.md5(md5data);
				
				String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3APanDqlskE1nH7BpB75m8DE/qPtsQQ2kMN0mgQXvvzQBvW28JBnLQ2hc7syk7nsWr4cQKjYwI2guQuB6BjmJ6AiTewsnuOPAmXbF0BcQB4FmuxLCWhLEa7iDGib6yE1Wk2WB9YHX2I51pFj+z1KvCf1H6Q7Kw7IxfZIXkE60ZQIDAQAB";
				String decked = RsaUtil.decryptWithPublicKey(sign, publicKey);
				ok = decked!=null ? decked.equalsIgnoreCase(md5) : false;
			}
			else {
				LogUtil.i("cfg2 sign not found");
			}
		}
		catch(Throwable e)
		{
			ok = false;
			LogUtil.i("cfg2 json err: "+ data + "\n"+ e);
		}
		
		if (ok) {
			
			// When the response has no data key, tmpData stays "", and parsePlugins then returns
			// false.
			if (code==1 && tmpData!=null) {
				
				saveCache(data);
				
				if (!tmpData.equalsIgnoreCase("[]") && !tmpData.equalsIgnoreCase("{}")) {
					return parsePlugins(plugins, tmpData);
				}
				LogUtil.i("cfg2 data empty");
			}
			else {
				LogUtil.i("cfg2 code = "+ code);
			}
		}
		else {
			LogUtil.i("cfg2 sign fail");
		}

		return false;
	}

	private String readCache() {
		return context != null ? context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(prefKey, "") : null ;
	}
	
	/**
	 * Each entry needs a string id; force and params are optional. Params is itself a JSON string
	 * whose values are read as strings, and text of two characters or fewer counts as empty.
	 * Entries whose id is empty are not stored.
	 */
	private boolean parsePlugins(Map<String, Plugin2> plugins, String data) {

		if (isBlank(data)) return false;
		
		boolean ok = false;

		StringBuilder sb = new StringBuilder(1024);
		
		try
		{
			JSONObject root = new JSONObject(data);
			JSONArray tmp_plugins = root.getJSONArray("plugins");
			if (tmp_plugins==null || tmp_plugins.length()<=0) {
				LogUtil.i("cfg2 plugins empty");
				ok = true;
			}
			else {
				ok = false;
				
				for(int i=0; i<tmp_plugins.length(); i++)
				{
					JSONObject tmp = tmp_plugins.getJSONObject(i);
					Plugin2 plugin = new Plugin2();
					
					try
					{
						plugin.id = tmp.getString("id");
						if (tmp.has("force")) plugin.force = tmp.getString("force");
						
						sb.append(plugin.id).append(" -> ");
						
						if (tmp.has("params"))
						{
							String params = tmp.getString("params");
							
							if (params==null || params.length()<=2) {
								sb.append(" empty");
							}
							else {
								JSONObject tmpParams = new JSONObject(params);
								Iterator<String> tmpKeys = tmpParams.keys();
								if (tmpKeys != null) {
									while (tmpKeys.hasNext()) {
										String key = tmpKeys.next();
										String val = tmpParams.getString(key);
										
										sb.append("\n").append(key).append(": ").append(val);
										
										plugin.putParam(key, val);
									}
								}
							}
						}
						
						// check plugin id
						if (plugin.hasId())
						{
							plugins.put(plugin.id, plugin);
							ok = true;
						}
					}
					catch(Throwable e)
					{
						ok = false;
						sb.append(""+ e);
					}
					
					sb.append("\n");
				}
			}
		}
		catch(Throwable e)
		{
			ok = false;
			LogUtil.i("cfg2 json err: "+ data + "\n"+ e);
		}
		
		if (LogUtil.isLog()) {
			LogUtil.i("cfg2 "+ (ok ? "ok" : "fail"));
			LogUtil.i(sb.toString());
		}

		return ok;
    }
    
	private void saveCache(String data) {

		if (isBlank(data)) return;
		
		if (context != null) {
			context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(prefKey, data).commit();
		}
	}

	/**
	 * Sends every registered key set as one JSON object keyed by cfgName. Does nothing when no
	 * plugin has registered keys.
	 */
	public void getCfg() {

		if (cfgKeys.size() == 0) return;

		JSONObject tmpCfgKeys = new JSONObject();

		for (Map.Entry<String, String> e : cfgKeys.entrySet()) {
			try {
				tmpCfgKeys.put(e.getKey(), e.getValue());
			}
			catch(Throwable err) {
				err.printStackTrace();
			}
		}

		SsjjFNLogManager.getInstance().postData(tmpCfgKeys.toString(), new CfgDataCallback(this));
	}

	/**
	 * Keeps the context for preference access, then clears keys, plugins and the cache flag, so
	 * plugins must be added again after init.
	 */
	public void init(Context context) {
		this.context = context;
		release();
	}

	/**
	 * The context is kept, so cached lookups can read preferences again after a release.
	 */
	public void release() {
		cfgKeys.clear();
        plugins.clear();
		cachedPlugins.clear();
		cacheLoaded = false;
	}
}
