/*
 * Keeps one shared copy of the server JSON config and answers whether login, payment,
 * registration, the exit dialog and other features are switched off. applyConfigJson must run
 * first: it parses and stores the JSON and hands it to waiting data listeners. loadConfig then
 * reads that JSON to rebuild the items, the plugin map and the server clock offset, and reports a
 * result code to config listeners. A "cg" section can overwrite the pay and login items, show a
 * dialog, start icon uploads through CGManager or end the process. getCfgData answers at once when
 * a config is held, and otherwise queues the listener and asks SsjjFNLogManager for a new fetch.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.cg.CGManager;
import com.lanvelor.fnsdk.core.cg.FNSerPkgItem;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.CommonSecUtil;
import com.lanvelor.fnsdk.core.util.event.EVManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SsjjFNConfig
{
	/**
	 * Created on first call to getInstance and never replaced.
	 */
	private static SsjjFNConfig instance = null;
	/**
	 * Null until applyConfigJson parses a non-blank string. If loadConfig runs before that, the
	 * first lookup throws inside its try and CODE_LOAD_FAIL is reported.
	 */
	private JSONObject cfgJson;
	public FNSerPkgItem cfgSecPkgItem = null;
	/**
	 * Set to md5/length of the input after bracket replacement, "null" for a null input, "-2" for
	 * a blank one, and "-1" before any call.
	 */
	public String tag = "-1";
	public boolean hasLoad = false;
	protected CfgItem exitDlgItem = null;
	protected CfgItem payItem = null;
	protected CfgItem loginItem = null;
	protected CfgItem regItem = null;
	protected CfgItem bsItem = null;
	protected TempUserItem tempUserItem = null;
	protected SmtItem smtItem = null;
	protected Map<String, CfgItem> pluginItems = new HashMap<String, CfgItem>();
	/**
	 * Server and local clocks taken at the same load. Their difference shifts the startTime checks
	 * in isDisabled, and both stay 0 when the config has no serverTime.
	 */
	protected long serverTimeMillis = 0L;
	protected long localTimeMillis = 0L;
	/**
	 * Receives the loadConfig result code; emptied only by clearPluginsAndListeners.
	 */
	private List<SsjjFNListener> configListeners = new ArrayList<SsjjFNListener>();
	/**
	 * Receives the raw config JSON on every successful applyConfigJson; emptied only by
	 * clearCfgDataListeners.
	 */
	private List<SsjjFNListener> cfgDataListeners = new ArrayList<SsjjFNListener>();
	/**
	 * Starts at NETWORK_TYPE_FAIL, so the first getCfgData call asks for a fetch;
	 * NETWORK_TYPE_REQUEST suppresses repeat fetches.
	 */
	private int netWorkType = -1;
	/**
	 * Type codes match the switches in isDisabled and getDisableMsg, where 1 is login and 2 is
	 * pay.
	 */
	public static final int TYPE_EXIT_DIALOG = 3;
	public static final int TYPE_REG = 4;
	public static final int CODE_LOAD_FAIL = 0;
	public static final int CODE_LOAD_SUCC = 1;
	public static final int NETWORK_TYPE_FAIL = -1;
	public static final int NETWORK_TYPE_REQUEST = 0;
	public static final int NETWORK_TYPE_SUCCESS = 1;

	private SsjjFNConfig()
	{
	}

	/**
	 * Copies the optional enable, msg, startTime and servers fields, and absent keys keep the
	 * CfgItem defaults. startTime arrives in seconds and is stored in milliseconds, so 1700000000
	 * becomes 1700000000000, while a bad value becomes 0. Returns null if reading a present field
	 * throws JSONException.
	 */
	private CfgItem parseCfgItem( JSONObject jItem )
	{
		CfgItem cfgItem = null;
		try
		{
			cfgItem = new CfgItem();
			if ( jItem.has( "enable" ) )
			{
				cfgItem.enable = jItem.getString( "enable" );
			}
			if ( jItem.has( "msg" ) )
			{
				cfgItem.msg = jItem.getString( "msg" );
			}
			if ( jItem.has( "startTime" ) )
			{
				cfgItem.startTime = parseLongValue( jItem, "startTime" ) * 1000L;
			}
			if ( jItem.has( "servers" ) )
			{
				cfgItem.servers = jItem.getString( "servers" );
			}
		}
		catch ( JSONException e )
		{
			cfgItem = null;
			e.printStackTrace();
		}
		return cfgItem;
	}

	/**
	 * Null when the key is missing or its value is not a JSON object.
	 */
	private CfgItem parseCfgItemByKey( JSONObject jcfg, String key )
	{
		CfgItem cfgItem = null;
		try
		{
			if ( jcfg.has( key ) )
			{
				cfgItem = parseCfgItem( jcfg.getJSONObject( key ) );
			}
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
		return cfgItem;
	}

	public static SsjjFNConfig getInstance()
	{
		if ( instance == null )
		{
			instance = new SsjjFNConfig();
		}
		return instance;
	}

	/**
	 * Leaves cfgDataListeners untouched.
	 */
	protected void clearPluginsAndListeners()
	{
		pluginItems.clear();
		configListeners.clear();
	}

	protected void loadConfig( Context context )
	{
		// Cleared first so a failed parse leaves these items null, which isDisabled reads as not
		// disabled.
		exitDlgItem = null;
		payItem = null;
		loginItem = null;
		regItem = null;
		serverTimeMillis = 0L;
		localTimeMillis = 0L;
		boolean bUploadIcm = false;
		pluginItems.clear();
		// fails only if the basic items cannot be read
		int loadCode = CODE_LOAD_FAIL;
		try
		{
			exitDlgItem = parseCfgItemByKey( cfgJson, "exitDlg" );
			payItem = parseCfgItemByKey( cfgJson, "pay" );
			loginItem = parseCfgItemByKey( cfgJson, "login" );
			regItem = parseCfgItemByKey( cfgJson, "reg" );
			tempUserItem = parseTempUser( cfgJson, "tempUser" );
			smtItem = parseSmt( cfgJson, "smt" );
			bsItem = parseCfgItemByKey( cfgJson, "bs" );
			if ( cfgJson.has( "serverTime" ) )
			{
				serverTimeMillis = parseLongValue( cfgJson, "serverTime" ) * 1000L;
				localTimeMillis = System.currentTimeMillis();
			}
			// Success is fixed at this point, so a later throw while reading plugins, custom
			// config or cg still reports CODE_LOAD_SUCC.
			loadCode = CODE_LOAD_SUCC;
			// Each plugin needs an id, and a repeated id keeps the last entry.
			if ( cfgJson.optJSONArray( "plugins" ) != null )
			{
				JSONArray jpluigins = cfgJson.getJSONArray( "plugins" );
				for ( int i = 0; i < jpluigins.length(); ++i )
				{
					JSONObject jplugin = jpluigins.getJSONObject( i );
					if ( jplugin.has( "id" ) )
					{
						String pluginId = "" + jplugin.getString( "id" );
						CfgItem item = parseCfgItem( jplugin );
						if ( item != null )
						{
							pluginItems.put( pluginId, item );
						}
					}
					else
					{
						LogUtil.i( "err: " + jpluigins );
					}
				}
			}

			// An absent game_main_config passes an empty string.
			FNCustomEventMgr.getInstance().loadCustomConfig( cfgJson.has( "game_main_config" ) ? cfgJson.optString( "game_main_config" ) : "" );

			if ( cfgJson.has( "cg" ) )
			{
				// cg may be a JSON object or a base64 string holding one. If both reads fail,
				// cgSecJson stays null and is still passed to parse.
				JSONObject cgSecJson = null;
				try
				{
					cgSecJson = cfgJson.getJSONObject( "cg" );
				}
				catch ( Exception e )
				{
					try
					{
						String cg = cfgJson.getString( "cg" );
						String cgSecJsonStr = CGManager.getInstance().base64Decode( cg );
						LogUtil.i( "==返回的控制内容cg==:" + cgSecJsonStr );
						cgSecJson = new JSONObject( cgSecJsonStr );
					}
					catch ( Exception e2 )
					{
						e2.printStackTrace();
					}
				}
				FNSerPkgItem cgItem = new FNSerPkgItem().parse( cgSecJson );
				cfgSecPkgItem = cgItem;
				// Only when isNeedFbPkg is true and type is non-empty: "2" closes payment, "3"
				// closes login, "1" shows the tip dialog and "4" closes login and also sets
				// bUploadIcm for the upload call.
				if ( cfgSecPkgItem != null && cgItem.uploadIconArray != null && cgItem.uploadIconArray.length > 0 )
				{
					LogUtil.i( "need upload icm" );
					if ( CGManager.getInstance().isNeedFbPkg( context ) && ( !TextUtils.isEmpty( cfgSecPkgItem.type ) ) )
					{
						if ( "2".equals( cfgSecPkgItem.type ) )
						{
							// 非法-关闭支付功能
							closePurchase( cfgSecPkgItem );
						}
						else if ( "3".equals( cfgSecPkgItem.type ) )
						{
							// 非法-关闭登录功能
							closeLogin( cfgSecPkgItem );
						}
						else if ( "1".equals( cfgSecPkgItem.type ) )
						{
							// 非法-显示弹框
							CGManager.getInstance().showIllegalTipDialog( context, CGManager.getInstance().getMsgByType( cfgSecPkgItem.type, cfgSecPkgItem.msg ) );
						}
						else if ( "4".equals( cfgSecPkgItem.type ) )
						{
							// 非法-关闭登录功能
							closeLogin( cfgSecPkgItem );
							bUploadIcm = true;
						}
					}
					CGManager.getInstance().beginUpLoadIcons( context, cfgSecPkgItem.uploadIconArray, bUploadIcm );
				}
				else
				{
					// Same type handling as above with no icons to upload, except that type "4"
					// ends the process here.
					if ( CGManager.getInstance().isNeedFbPkg( context ) && ( !TextUtils.isEmpty( cfgSecPkgItem.type ) ) )
					{
						if ( "2".equals( cfgSecPkgItem.type ) )
						{
							// 非法-关闭支付功能
							closePurchase( cfgSecPkgItem );
						}
						else if ( "3".equals( cfgSecPkgItem.type ) )
						{
							// 非法-关闭登录功能
							closeLogin( cfgSecPkgItem );
						}
						else if ( "1".equals( cfgSecPkgItem.type ) )
						{
							LogUtil.i( "illegal package,show Tip dialog  " );
							// 非法-显示弹框
							CGManager.getInstance().showIllegalTipDialog( context, CGManager.getInstance().getMsgByType( cfgSecPkgItem.type, cfgSecPkgItem.msg ) );
						}
						else if ( "4".equals( cfgSecPkgItem.type ) )
						{
							LogUtil.i( "illegal package,close  app" );
							// 非法-关闭游戏
							ApkUtil.killAppProcess();
						}
					}
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		// Set and reported even when parsing failed, so listeners always get a code after a load.
		hasLoad = true;
		notifyConfigListeners( loadCode );
	}

	/**
	 * Null when the key is missing or its value is not an object. If a field read throws after
	 * creation, the item keeps its defaults for the remaining fields.
	 */
	private TempUserItem parseTempUser( JSONObject cfg, String key )
	{
		TempUserItem tpUserItem = null;
		if ( cfg.has( key ) )
		{
			try
			{
				JSONObject item = cfg.getJSONObject( key );
				tpUserItem = new TempUserItem();
				if ( item.has( "enable" ) )
				{
					tpUserItem.enable = item.getString( "enable" );
				}
				if ( item.has( "bindDelay" ) )
				{
					tpUserItem.bindDelay = item.getInt( "bindDelay" );
				}
			}
			catch ( JSONException e )
			{
				e.printStackTrace();
			}
		}
		return tpUserItem;
	}

	/**
	 * The value is a CommonSecUtil-encoded string that must decode to JSON with optional login and
	 * serSmt. A throw after creation returns a partly filled item.
	 */
	private SmtItem parseSmt( JSONObject cfg, String key )
	{
		SmtItem smtItem = null;
		if ( cfg.has( key ) )
		{
			try
			{
				String smt = CommonSecUtil.decode( cfg.getString( key ) );
				LogUtil.i( "====smt===" + smt );
				if ( !TextUtils.isEmpty( smt ) )
				{
					smtItem = new SmtItem();
					JSONObject item = new JSONObject( smt );
					if ( item.has( "login" ) )
					{
						smtItem.login = item.getInt( "login" );
					}
					if ( item.has( "serSmt" ) )
					{
						smtItem.serSmt = item.getString( "serSmt" );
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		try
		{
			// Records event sm0 with whether the key was present and the login value, or "null"
			// when no item was built.
			EVManager2.getInstance().add( "sm0", cfg.has( key ) ? "1" : "0",
					( smtItem == null ? "" + "null" : "" + smtItem.login ), "", false );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return smtItem;
	}

	/**
	 * A 0 result turns off the time gate in isDisabled for that item.
	 */
	private long parseLongValue( JSONObject cfg, String key )
	{
		long ret = 0;
		try
		{
			ret = cfg.getLong( key );
		}
		catch ( JSONException e )
		{
			// missing or invalid value yields 0
		}
		return ret;
	}

	/**
	 * Replaces payItem with a disabled item starting now, so isDisabled(2) turns true once the
	 * offset-adjusted current time passes this moment.
	 */
	private void closePurchase( FNSerPkgItem item )
	{
		if ( item != null )
		{
			payItem = new SsjjFNConfig.CfgItem();
			payItem.enable = "0";
			payItem.startTime = System.currentTimeMillis();
			LogUtil.i( "illegal package,close  purchase" );
			payItem.msg = CGManager.getInstance().getMsgByType( item.type, item.msg );
		}
	}

	/**
	 * Disables payment as well as login, and both carry the same message from getMsgByType.
	 */
	private void closeLogin( FNSerPkgItem item )
	{
		LogUtil.i( "illegal package,close  login" );
		if ( item != null )
		{
			loginItem = new SsjjFNConfig.CfgItem();
			loginItem.enable = "0";
			loginItem.startTime = System.currentTimeMillis();
			payItem = new SsjjFNConfig.CfgItem();
			payItem.enable = "0";
			payItem.startTime = System.currentTimeMillis();
			payItem.msg = CGManager.getInstance().getMsgByType( item.type, item.msg );
			loginItem.msg = CGManager.getInstance().getMsgByType( item.type, item.msg );
		}
	}

	/**
	 * Runs before loadConfig, which reads the cfgJson stored here.
	 */
	protected void applyConfigJson( String cfgStr )
	{
		if ( cfgStr != null && cfgStr.trim().length() != 0 )
		{
			// Every "[]" becomes "{}", so "plugins":[] turns into an empty object and optJSONArray
			// later returns null for it.
			cfgStr = cfgStr.replace( "[]", "{}" );
			// The tag is set before parsing, so it changes even when parsing fails. A failed parse
			// keeps the previous cfgJson and netWorkType.
			tag = SsjjFNUtility.md5( cfgStr ) + "/" + cfgStr.length();
			try
			{
				cfgJson = new JSONObject( cfgStr );
				SsjjFNParams params = new SsjjFNParams();
				params.put( "cfgJson", cfgJson.toString() );
				params.put( "cfgStr", cfgJson.toString() );
				// Both keys carry the same JSON text, and listeners stay registered, so they hear
				// later configs too.
				if ( !cfgDataListeners.isEmpty() )
				{
					for ( SsjjFNListener l : cfgDataListeners )
					{
						if ( l != null )
						{
							l.onCallback( 0, "success", params );
						}
					}
				}
				SsjjFNConfig.getInstance().setNetWorkType( NETWORK_TYPE_SUCCESS );
			}
			catch ( JSONException e )
			{
				e.printStackTrace();
			}
		}
		else
		{
			tag = ( cfgStr == null ? "null" : "-2" );
			SsjjFNConfig.getInstance().setNetWorkType( NETWORK_TYPE_FAIL );
		}
	}

	public void addConfigResultListener( SsjjFNListener listener )
	{
		configListeners.add( listener );
	}

	/**
	 * A throw from one listener skips the listeners after it.
	 */
	private void notifyConfigListeners( int code )
	{
		try
		{
			for ( SsjjFNListener l : configListeners )
			{
				if ( l != null )
				{
					l.onCallback( code, "", null );
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void setNetWorkType( int type )
	{
		netWorkType = type;
	}

	/**
	 * Code 1 means failure for data listeners and 0 means success, the reverse of CODE_LOAD_FAIL
	 * and CODE_LOAD_SUCC.
	 */
	protected void notifyConfigFailed()
	{
		if ( !cfgDataListeners.isEmpty() )
		{
			for ( SsjjFNListener l : cfgDataListeners )
			{
				if ( l != null )
					l.onCallback( 1, "failed", null );
			}
		}
	}

	protected void clearCfgDataListeners()
	{
		cfgDataListeners.clear();
	}

	public String getBsDisableMsg()
	{
		if ( bsItem != null )
		{
			return bsItem.msg;
		}
		return "";
	}

	/**
	 * Null listeners are ignored. Without a parsed config the listener is queued, and a fetch
	 * starts unless one is marked as in progress.
	 */
	public void getCfgData( SsjjFNListener listener )
	{
		if ( listener == null )
		{
			return;
		}
		if ( netWorkType == NETWORK_TYPE_SUCCESS && cfgJson != null )
		{
			SsjjFNParams params = new SsjjFNParams();
			String cfgJsonStr = cfgJson.toString();
			params.put( "cfgJson", cfgJsonStr );
			params.put( "cfgStr", cfgJsonStr );
			listener.onCallback( 0, "success", params );
			LogUtil.i( "cfg参数获取成功" );
		}
		else
		{
			cfgDataListeners.add( listener );
			if ( netWorkType != NETWORK_TYPE_REQUEST )
			{
				SsjjFNLogManager.getInstance().fetchCfg();
				LogUtil.i( "cfg接口没有请求成功，需要重新请求" );
			}
		}
	}

	/**
	 * Unknown types and missing items give an empty string.
	 */
	public String getDisableMsg( int type )
	{
		CfgItem item = null;
		switch ( type )
		{
			case 1 :
				item = loginItem;
				break;
			case 2 :
				item = payItem;
				break;
			case 3 :
				item = exitDlgItem;
				break;
			case 4 :
				item = regItem;
				break;
		}
		if ( item != null )
		{
			return item.msg;
		}
		return "";
	}

	public boolean isDisableBsLogin()
	{
		// Only an exact "0" disables.
		return ( bsItem != null && bsItem.enable != null && bsItem.enable.equals( "0" ) );
	}

	public boolean isDisableMnqLogin()
	{
		return ( smtItem != null && smtItem.login == 1 );
	}

	/**
	 * An item counts only when enable is "0". The exit dialog then ignores time, and other types
	 * need startTime > 0 and startTime < now + (server − local). For example, server 1,000,000 and
	 * local 990,000 at load give an offset of 10,000, and with startTime 1,005,000 at local time
	 * 996,000 the sum is −1,000, so the result is true.
	 */
	public boolean isDisabled( int type )
	{
		CfgItem item = null;
		switch ( type )
		{
			case 1 :
				item = loginItem;
				break;
			case 2 :
				item = payItem;
				break;
			case 3 :
				item = exitDlgItem;
				break;
			case 4 :
				item = regItem;
				break;
		}
		boolean enabled = ( item != null && item.enable != null && item.enable.equals( "0" ) );
		if ( !enabled )
		{
			return false;
		}
		if ( type == TYPE_EXIT_DIALOG )
		{
			return true;
		}
		if ( item.startTime > 0 )
		{
			long cha = ( serverTimeMillis - localTimeMillis );
			if ( ( ( item.startTime - System.currentTimeMillis() - cha ) < 0 ) )
			{
				return true;
			}
		}
		return false;
	}

	public String getSerMnqTag()
	{
		if ( smtItem == null || TextUtils.isEmpty( smtItem.serSmt ) )
		{
			return "";
		}
		return smtItem.serSmt;
	}

	/**
	 * Returns the same map object that each loadConfig clears and refills.
	 */
	public Map<String, CfgItem> getPluginItems()
	{
		return pluginItems;
	}

	class TempUserItem
	{
		/**
		 * Defaults apply when the tempUser JSON lacks a key.
		 */
		String enable = "0";
		int bindDelay = 3600;
	}

	class SmtItem
	{
		/**
		 * login 1 makes isDisableMnqLogin return true.
		 */
		int login = 0;
		String serSmt = "";
	}

	public class CfgItem
	{
		/**
		 * An empty enable never counts as disabled; only "0" does.
		 */
		public String enable = "";
		public String msg = "";
		public long startTime = 0L;
		public String servers = null;
	}

}
