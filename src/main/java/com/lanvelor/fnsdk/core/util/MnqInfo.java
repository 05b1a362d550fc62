package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFileUtils;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MnqInfo {
	private static MnqInfo instance = new MnqInfo();
	private static String[][] keywordTable = new String[][]{};

	private final Map<String,String> params = new HashMap<String,String>();
	private final Map<String,String> pendingParams = new HashMap<String,String>();
	private final Map<String,String> secondParams = new HashMap<String,String>();
	private final Map<String,String> thirdParams = new HashMap<String,String>();

	MnqInfoListener listener = null;
	private EnvFlags envFlags = new EnvFlags();
	private RamInfo memInfo = null;
	private AppPresence appPresence = null;
	boolean inited = false;
	private boolean loaded = false;

	private MnqInfo(){}

	private static long parseLongOrDefault(String value, long defValue){
		try{ return Long.valueOf(value); }catch(Throwable e){}
		return defValue;
	}

	public static MnqInfo getInstance(){
		return instance;
	}

	private static boolean isEmpty(String param){
		return param == null || param.length() == 0;
	}

	private static boolean isYes(String value){
		return value != null && (value.equalsIgnoreCase("")
				|| value.equalsIgnoreCase(""));
	}


	public static String de(String value) {
		if(isEmpty(value)){
			return "";
		}
		try{
			return new String(Base64.encode(value.getBytes(), Base64.DEFAULT)).replace("\r", "").replace("\n", "").trim();
		}catch(Throwable e){}
		
		return "";
	}
	
	public static String dd(String value) {
		if(isEmpty(value)){
			return "";
		}
		try{
			return new String(Base64.decode(value, Base64.DEFAULT));
		}catch(Throwable e){}
		
		return "";
	}
	
	private void notifyAsyncChange(Context context){
		if(listener == null){
			return;
		}
		
		boolean shouldNofity = inited && loaded;
		if(!shouldNofity){
			return ;
		}
		
		if(context != null && context instanceof Activity){
			Activity act = (Activity) context;
			act.runOnUiThread(new AsyncChangeNotifier(this));
		}else{
			try {
				listener.onAsyncChange();
			} catch (Throwable e) {
			}
		}
	}
	
	public int getHtt(){
		int htt = 0;
		
		try {
			htt = Integer.valueOf(this.params.get(dd("")));
		} catch (Throwable e) {
		}
		
		try {
			htt += Integer.valueOf(this.secondParams.get(dd("")));
		} catch (Throwable e) {
		}
		
		return htt;
	}
	
	public Map<String,String> getParam(){
		return this.params;
	}
	
	public Map<String,String> getParam2(){
		return this.secondParams;
	}
	
	
	public Map<String,String> getParam3(){
		return this.thirdParams;
	}
	
	public String getTmt(){
		String ttm = this.params.get(dd(""));
		
		final int htt = this.getHtt();
		if (htt < 2){
			ttm = "";
		} else {
			if (isEmpty(ttm)) {
				ttm = this.params.get(dd(""));
				if (isEmpty(ttm)) {
					ttm = dd("");
				}
			}			
		}
		
		return ttm != null?ttm:"";
	}
	
	private String buildRunTimeKey(Context context){
    	String output = execShellLine(dd(""));

    	long lTime = parseLongOrDefault(output, -1);
    	if(lTime > 0){
    		return ""+lTime;
    	}

    	output = execShellLine(dd(""));

    	lTime = parseLongOrDefault(output, -1);
    	if(lTime > 0){
    		return ""+lTime;
    	}

    	return ""+Build.TIME;
	}

	private boolean hasExecutableFile(){
		try{
			final String synPath = dd("");
			final String asyncPath = dd("");
			File synFile = new File(synPath);
			if(synFile.exists()){
				if(probeBinary(synPath)){
					return true;
				}
			}
			File asyncFile = new File(asyncPath);
			if(asyncFile.exists()){
				if(probeBinary(asyncPath)){
					return true;
				}
			}
		}catch(Throwable e){
		}
		return false;
	}

	// Checks the fourth character of the command's first output line for an execute flag.
	private static boolean probeBinary(String binPath){
		Process process = null;
		try{
			process = Runtime.getRuntime().exec(dd("") + binPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String readLine = reader.readLine();
			if(readLine != null && readLine.length() >= 4){
				char flag = readLine.charAt(3);

				if(flag == 's' || flag == 'x'){
					return true;
				}
			}
		}catch(Throwable e){
		}finally{
			if(process != null){
				process.destroy();
			}
		}
		return false;
	}

	// True when another record shares the group of the first record whose second field is zero.
	private boolean hasSharedRecordGroup(){
		boolean found = false;
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(dd(""))), 1000);
    		reader.readLine();
    		String readLine = "";
    		ArrayList<ProcRecord> records = new ArrayList<ProcRecord>();
    		while((readLine = reader.readLine()) != null){
    			String[] fields = readLine.split("");
    			records.add(ProcRecord.parseRecord(fields));
    		}
    		reader.close();

    		int targetDepth = -1;
    		for(ProcRecord rec : records){
    			if(rec.inode == 0){
    				targetDepth = rec.flags;
    				break;
    			}
    		}
    		if(targetDepth != -1){
    			for(ProcRecord rec : records){
    				if(rec.inode != 0 && rec.flags == targetDepth){
    					found = true;
    				}
    			}
    		}
		}catch(Throwable e){
		}finally{
			try{
				if(reader != null){
					reader.close();
				}
			}catch(Throwable e){}
		}
		return found;
	}

	private EnvFlags collectEnvFlags(Context context){
		EnvFlags state = new EnvFlags();
		try{
			state.executableFound = hasExecutableFile();
			state.secureSettingEnabled = isSecureSettingEnabled(context);
			state.sensorTrusted = hasSharedRecordGroup();
			state.secureSettingValue = Settings.Secure.getString(context.getContentResolver(), dd(""));
		}catch(Throwable e){}
		return state;
	}

	private String digestHex(String input) {
		try{
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(input.getBytes());
			byte[] byteCode = digest.digest();

			int integer = 0;
			StringBuffer hexText = new StringBuffer("");
			for (int i = 0; i < byteCode.length; ++i) {
				integer = byteCode[i];
				if (integer < 0)
					integer += 256;
				if (integer < 16)
					hexText.append("");
				hexText.append(Integer.toHexString(integer));
			}

			return hexText.toString();
		}catch (Throwable e){
			e.printStackTrace();
		}
		return "";
	}

	private String extractValue(String text, String key){
		if(isEmpty(text)){
			return "";
		}
		String[] parts = text.split(key + "");
		if(parts.length >= 2){
			return parts[1].split("")[0];
		}
		return "";
	}

	private SensorSummary collectSensors(Context context){
		SensorSummary summary = new SensorSummary();
		try{
			List<Sensor> sensorList = ((SensorManager) context.getSystemService("")).getSensorList(Sensor.TYPE_ALL);
			if(sensorList != null && sensorList.size() != 0){
				List<Sensor> sensors = new ArrayList<Sensor>(sensorList);
				summary.sensorCount = sensors.size();
				Collections.sort(sensors, new SensorComparator());
				Set<String> vendors = new LinkedHashSet<String>();
				StringBuilder codes = new StringBuilder(64);
				for(Sensor sensor : sensors){
					String vendor = extractValue("" + sensor, dd(""));
					if(isEmpty(vendor)){
						summary.blankVendorCount++;
						vendor = sensor.getVendor();
					}
					vendors.add(vendor);
					int type = sensor.getType();
					// Sensor types 1..26 map to a..z, 27..52 to A..Z
					if(type >= 1 && type <= 26){
						codes.append((char)(type - 1 + 'a'));
					} else if(type >= 27 && type <= 52){
						codes.append((char)(type - 27 + 'A'));
					}
					if(type == 5){
						summary.hasTypeFive = true;
						continue;
					}
					if(type == 8){
						summary.hasTypeEight = true;
					}
				}
				summary.typeCodes = codes.toString();
				StringBuilder vendorText = new StringBuilder(64);
				for(String vendor : vendors){
					if(vendorText.length() > 0){
						vendorText.append("");
					}
					vendorText.append(vendor);
				}
				summary.vendorList = vendorText.toString();
			}
		}catch(Throwable e){}
		return summary;
	}

	private String collectUsbInfo(Context context){
		String usbChannel = "";
		try{
			UsbManager umanager = (UsbManager) context.getSystemService("usb");
			Collection<UsbDevice> devices = umanager.getDeviceList().values();
			Iterator<UsbDevice> iterator = devices.iterator();
			List<UsbDevice> deviceList = new ArrayList<UsbDevice>();
			while(iterator.hasNext()){
				UsbDevice device = iterator.next();
				deviceList.add(device);
				if(usbChannel.length() > 0){
					usbChannel += "";
				}
				if (Build.VERSION.SDK_INT >= 21) {
					usbChannel += device.getProductName() + ""
							+ device.getManufacturerName();
				} else {
					usbChannel += device.getDeviceName();
				}
			}
			usbChannel = usbChannel.replace(dd(""), dd(""));
			usbChannel = usbChannel.replace(dd(""), dd(""));
		} catch(Throwable e){
		}
		return usbChannel;
	}

	private WifiInfo2 collectWifi(Context context){
		WifiInfo2 wifInfo2 = new WifiInfo2();
		try{
			if(EnvConfigRes.canGetYinSiInfo){
				WifiManager wiffy = (WifiManager)context.getApplicationContext().getSystemService("");
				if(wiffy == null){
					return wifInfo2;
				}
				WifiInfo conn = wiffy.getConnectionInfo();
				wifInfo2.ssid = conn.getSSID();
				if(!isEmpty(wifInfo2.ssid)){
					if(wifInfo2.ssid.startsWith("")){
						wifInfo2.ssid = wifInfo2.ssid.substring(1);
					}
					if(wifInfo2.ssid.endsWith("")){
						wifInfo2.ssid = wifInfo2.ssid.substring(0, wifInfo2.ssid.length() - 1);
					}
				} else {
					wifInfo2.ssid = "";
				}

				if(wifInfo2.macText != null){
					wifInfo2.macText = wifInfo2.macText.replace("", "");
					wifInfo2.macText = new StringBuilder(wifInfo2.macText).reverse().toString();
					wifInfo2.macText = wifInfo2.macText.toLowerCase();
				} else {
					wifInfo2.macText = "";
				}

				if(Build.VERSION.SDK_INT >= 21){
					wifInfo2.frequency = conn.getFrequency();
				}

				Set<Long> ipSet = new LinkedHashSet<Long>();
				DhcpInfo ip = wiffy.getDhcpInfo();
				if(ip != null){
					String ips = ip.toString();
					if(!isEmpty(ips)){
						String[] ipdes = ips.split(dd(""));
						if(ipdes.length >= 2){
							ipdes = ipdes[1].split(dd(""));

							if (!isEmpty(ipdes[0]) &&
									ipdes[0].length() <= 15){
								long v = parseIpv4(ipdes[0]);
								if(v > 0){
									ipSet.add(v);
								}
							}

							String gw = ipdes[1].split(" ")[0];
							if(!isEmpty(gw) && gw.length() <= 15){
								long v = parseIpv4(gw);
								if(v > 0){
									ipSet.add(v);
								}
							}
						}
					}
				}

				if(ipSet.size() == 0){
					String output = execShellLine(dd(""));
					String gateway = execShellLine(dd(""));
					long v = parseIpv4(output);
					if(v > 0){
						ipSet.add(v);
					}

					long v2 = parseIpv4(gateway);
					if(v2 > 0){
						ipSet.add(v2);
					}
				}

				List<Long> list = new ArrayList<Long>();
				list.addAll(ipSet);
				Collections.sort(list);

				StringBuilder sb = new StringBuilder();
				for(Long item : list){
					if(sb.length() > 0){
						sb.append("");
					}
					sb.append(item);
				}

				wifInfo2.ipAddresses = sb.toString();
			}
		}catch(Throwable e){
		}
		return wifInfo2;
	}

	private static long parseIpv4(String ip){
		if(isEmpty(ip)){
			return 0;
		}

		String[] ips = ip.split("");
		if(ips.length != 4){
			return 0;
		}

		List<Long> parts = new ArrayList<Long>();
		for(int i=0; i<4; ++i){
			try{
				long part = Long.parseLong(ips[i].trim());
				parts.add(part);
			}catch(Throwable e){
				return 0;
			}
		}

		return parts.get(0)*256*256*256 + parts.get(1)*256*256 + parts.get(2)*256 + parts.get(3);
	}

	private static boolean isWifiConnected(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService("");
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private boolean hasUriHandler(Context context){
		boolean installed = false;
		try{
			String testDomain = dd("");
			Intent intent = new Intent();
			intent.setData(Uri.parse(testDomain));
			intent.setAction("");
			ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			installed = info != null;
		}catch(Throwable e){}
		return installed;
	}

	private boolean isPackageInstalled(Context context, String pkg){
		boolean installed = false;
		try{
			if(context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES) != null){
				installed = true;
			}
		}catch(Throwable e){}
		return installed;
	}

	private boolean isSecureSettingEnabled(Context context){
		boolean enabled = false;
		try{
			enabled = Settings.Secure.getInt(context.getContentResolver(), "", 0) > 0;
		}catch(Throwable e){}
		return enabled;
	}

	private static String lookupCode(String code){
		if(isEmpty(code)){
			return "";
		}
		for(String[] item : keywordTable){
			if(code.equalsIgnoreCase(item[0])){
				return item[1];
			}
		}
		return "";
	}

	private static String lookupKeyword(String text){
		if(isEmpty(text)){
			return "";
		}
		String lower = text.toLowerCase();
		for(String[] item : keywordTable){
			if(lower.contains(item[0].toLowerCase())){
				return item[1];
			}
		}
		return "";
	}


	private String execShellLine(String cmdlet){
		Process process = null;
		BufferedReader reader = null;
		try{
			process = Runtime.getRuntime().exec(dd("") + cmdlet);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return reader.readLine();
		} catch(Throwable e){
		} finally {
			try{
				if(reader != null){
					reader.close();
				}
			}catch(Throwable e){}
			try{
				if(process != null){
					process.destroy();
				}
			}catch(Throwable e){}
		}
		return "";
	}

	private AppPresence collectAppPresence(Context context){
		String[][] wip = new String[][]{
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
		};

		String[][] ip = new String[][]{
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
				new String[]{"", dd("")},
		};

		StringBuilder installedA = new StringBuilder();
		for(int i=0; i<wip.length; ++i){
			String[] item = wip[i];
			if(isPackageInstalled(context, item[1])){
				installedA.append(item[0]);
			}
		}

		StringBuilder installedB = new StringBuilder();
		for(int i=0; i<ip.length; ++i){
			String[] item = ip[i];
			if(isPackageInstalled(context, item[1])){
				installedB.append(item[0]);
			}
		}

		AppPresence presence = new AppPresence();
		presence.installedA = installedA.toString();
		presence.installedB = installedB.toString();
		return presence;
	}

	private static String getSimOperator(Context context){
		String operator = "";
		if(EnvConfigRes.canGetYinSiInfo){
			try{
				TelephonyManager telMgr = (TelephonyManager) context.getSystemService("");
				String tmp = telMgr.getSimOperatorName();
				if(tmp != null){
					operator = tmp;
				}
			}catch(Throwable t){
			}
		}
		return operator;
	}

	private static String formatGb(long bytes){
		return String.format("", (float)bytes / 1024f / 1024f / 1024f);
	}

	private static String detectVendorTag(Context context, String rawText){
		if(isEmpty(rawText)){
			return "";
		}
		String lower = rawText.toLowerCase();
		StringBuilder tag = new StringBuilder(32);

		if(lower.contains(dd(""))){
			boolean lowIp = lower.contains(dd(""));
			if(lowIp){
				tag.append("");
			} else {
				boolean lowIp2 = lower.contains(dd(""));
				if(lowIp2){
					tag.append("");
				} else {
					tag.append("");
				}
			}
		}

		boolean lowIp = lower.contains(dd(""));
		if(lowIp){
			tag.append("");
		}

		boolean lowIp2 = lower.contains(dd("").toLowerCase());
		if(lowIp2){
			tag.append("");
		} else {
			boolean lowIp3 = lower.contains(dd(""));
			if(lowIp3){
				tag.append("");
			}
		}

		lowIp = lower.contains(dd(""));
		if(lowIp){
			tag.append("");
		}

		lowIp = lower.contains(dd(""));
		if(lowIp){
			tag.append("");
		}

		if(tag.length() == 0){
			tag.append("");
		}
		return tag.toString();
	}

	private int countProcessLines(){
        int count = 0;
        Process process = null;
        BufferedReader reader = null;
        try{
            process = Runtime.getRuntime().exec(dd(""));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String readLine = "";

            while (readLine != null){
                readLine = reader.readLine();
                if(readLine != null){
                    ++count;
                }
            }
            LogUtil.i(""+readLine);
        }catch(Throwable t){
            return -1;
        }finally {
            try {
                reader.close();
            }catch (Throwable t){}
            try {
                process.destroy();
            }catch (Throwable t){}
        }
        return count;
    }

	// Scores command output, process count and storage data into secondParams.
	private void fillParams(Context context){
		SystemProbe probe = new SystemProbe();
		probe.probeOutputA();
		secondParams.put(dd(""), probe.entryCountA+"");
		secondParams.put(dd(""), de(probe.topKeyA));
		secondParams.put(dd(""), probe.topCountA+"");
		secondParams.put(dd(""), probe.elapsedA+"");

		int i = 0;
		String sesVerifyToken = "";
		String sesToken = "";

		if(!isEmpty(probe.topKeyA)){
			sesToken = lookupKeyword(probe.topKeyA);
			sesVerifyToken = sesToken;
			if(!isEmpty(sesToken)){
				i += 2;
			} else {
				sesToken = "";
			}
		}
		if(!isEmpty(probe.joinedA)){
			i += 2;
			if(isEmpty(sesToken)){
				sesToken = probe.joinedA;
			}
		}

		if(probe.topCountA >= 15
				&& isEmpty(sesVerifyToken)){
			i--;
			if(probe.topCountA > 30){
				i--;
			}
		}

		if(probe.topCountA > -1
				&& probe.topCountA <= 3){
			i += 1;
			if(envFlags.isSuspicious() || memInfo == null || memInfo.usedRatio < 0.25f){
				i += 1;
			}
			if(isEmpty(sesToken)){
				sesToken = dd("");
			}
		}

		if(probe.entryCountA > -1
				&& probe.entryCountA < 80){
			i += 1;
			if(isEmpty(sesToken)){
				sesToken = dd("");
			}
		}

		if(probe.entryCountA > 140){
			i--;
		}

		secondParams.put(dd(""), i+"");
		secondParams.put(dd(""), ""+(i < 2 ? "" : sesToken));

		long tStamp = System.currentTimeMillis();
		int processCount = countProcessLines();

		secondParams.put(dd(""), processCount + "");
		secondParams.put(dd(""), (System.currentTimeMillis() - tStamp) + "");

		if(processCount > 0){
			if(processCount < 260){
				i++;
				if(processCount < 210 && envFlags.isSuspicious()){
					if(!envFlags.executableFound){
						if(memInfo == null || memInfo.usedRatio < 0.3f
								|| (appPresence == null || appPresence.isBlank())){
							i++;
						}
					} else {
						i++;
					}
				}
				if(isEmpty(sesToken)){
					sesToken = dd("");
				}
			}
			if(processCount > 500
					&& memInfo != null
					&& memInfo.usedRatio > 0.25f){
				i--;
			}
			if(processCount > 800){
				i--;
			}
		}

		secondParams.put(dd(""), i+"");
		secondParams.put(dd(""), ""+(i < 2 ? "" : sesToken));

		probe.probeOutputB();
		secondParams.put(dd(""), "" + probe.entryCountB+"");
		secondParams.put(dd(""), ""+de(probe.topKeyB));
		secondParams.put(dd(""), probe.topCountB+"");
		secondParams.put(dd(""), "" + probe.elapsedB +"");
		if(!isEmpty(probe.joinedB)){
			i += 2;
			if(isEmpty(sesToken)){
				sesToken = probe.joinedB;
			}
		}
		if(!isEmpty(probe.topKeyB)){
			sesVerifyToken = lookupKeyword(probe.topKeyB);
			if(!isEmpty(sesVerifyToken)){
				i += 2;
				sesToken = sesVerifyToken;
			}
		}
		if(probe.entryCountB < 10){
			if(envFlags.executableFound
					|| memInfo == null || memInfo.usedRatio < 0.3f
					|| appPresence == null || appPresence.isBlank()){
				i++;
			}
			if(isEmpty(sesToken)){
				sesToken = dd("");
			}
		}
		if(probe.entryCountB >= 20){
			i--;
		}
		if(probe.topCountB >= 5 && isEmpty(sesVerifyToken)){
			i--;
		}
		secondParams.put(dd(""), i+"");
		secondParams.put(dd(""), ""+(i < 2 ? "" : sesToken));

		probe.probeLineCount();
		secondParams.put(dd(""), probe.lineCountA+"");
		secondParams.put(dd(""), ""+probe.elapsedC +"");
		if(probe.lineCountA > -1
				&& probe.lineCountA <= 4
				&& probe.entryCountB < 15){
			i++;
		}

		if(i < 2){
			sesToken = "";
		}

		secondParams.put(dd(""), i + "");
		secondParams.put(dd(""), "" + (i < 2 ? "" : sesToken));

		StorageInfo storageInfo = new StorageInfo(context);
		secondParams.put(dd(""), storageInfo.totalText);
		secondParams.put(dd(""), storageInfo.freeText);
		secondParams.put(dd(""), storageInfo.fileCount +"");
	}

	// Counts the lines, the most frequent token and the looked-up tags of a command's output.
	private static CmdResult parseCmdOutput(String cmdResult, String separator){

        CmdResult re = new CmdResult();

        if(isEmpty(cmdResult)){
            return re;
        }

        try{
            String allid = cmdResult;
            String[] lines = allid.split("\n");
            re.lineCount = lines.length;

            int pos = 0;
            int i = 0;
            String tmpS = "", vocter = "";
            Map<String, Integer> poss = new HashMap<String, Integer>();

            for(pos = 0; pos < lines.length; pos ++){
                String line = lines[pos].replace(separator, "");
                line = line.trim();

                String[] keys = line.split("");
                for(i=0; i<keys.length; ++i){
                    if(keys[i].equalsIgnoreCase(dd(""))
                            || keys[i].equalsIgnoreCase(dd(""))
                            || keys[i].equalsIgnoreCase(dd(""))
                            || keys[i].equalsIgnoreCase(dd(""))){
                        continue;
                    }

                    String tag = lookupCode(keys[i]);
                    if(!isEmpty(tag)
                            && vocter != null
                            && !vocter.contains(tag)){
                        if(isEmpty(vocter)){
                            vocter = tag;
                        } else {
                            vocter = ""+tag;
                        }
                    }

                    int ttmp = 1;
                    if(poss.containsKey(keys[i])){
                        ttmp = 1 + poss.get(keys[i]);
                    }
                    poss.put(keys[i], ttmp);
                }
            }

            pos = -1;
            for(Map.Entry<String, Integer> entry : poss.entrySet()){
                String key = entry.getKey();
                int value = entry.getValue();
                if(value > pos){
                    tmpS = key;
                    pos = value;
                }
            }

            re.topCount = pos;
            re.topKey = tmpS;
            re.joinedValues = vocter;
        }catch(Throwable t){
        }

        return re;
    }

	private static class EnvFlags {
		private boolean executableFound = false;

		private boolean secureSettingEnabled = false;

		private boolean sensorTrusted = false;

		private String secureSettingValue = null;

		private String describe(){
			return new StringBuilder()
					.append(executableFound ? "" : "")
					.append(secureSettingEnabled ? "" : "")
					.append(isEmpty(secureSettingValue) ? "" : isYes(secureSettingValue) ? "" : "")
					.append(!sensorTrusted ? "" : "")
					.toString();
		}

		private boolean isSuspicious(){
			return executableFound
					|| secureSettingEnabled
					|| sensorTrusted
					|| "".equalsIgnoreCase(secureSettingValue);
		}
	}

	private static class ProcRecord {

		public int uid = -1;

		public long inode = -1;

		public int flags = -1;

		public int depth = -1;

		public int state = -1;

		public ProcRecord(String term, String scsi, String lunTerm, String targetType, String tcid,
						  String minCapacity, String maxCapacity, String maxBlocks,
						  String fsType, String autoCheckFlags, String fileOpenFlags,
						  String maxHpBlocks, String fileOpenRemoteFlags, String stateRemotePath) {
			this.uid = Integer.parseInt(term, 16);
			this.inode = Long.parseLong(scsi, 16);
			this.flags = Integer.parseInt(lunTerm, 16);
		}

		static ProcRecord parseRecord(String[] data){
			return new ProcRecord(data[1], data[2], data[3], data[4],
					data[5], data[6], data[7], data[8], data[9], data[10],
					data[11], data[12], data[13],data[14]);
		}

	}

	private static class RamInfo {
		private long totalBytes = 0;
		private String totalText = "";
		private String availText = "";
		private float usedRatio = -1;

		private RamInfo(Context context) {
			try {
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				ActivityManager am = (ActivityManager) context.getSystemService("");
				am.getMemoryInfo(info);
				this.totalBytes = info.totalMem;
				this.totalText = formatGb(info.totalMem);
				this.availText = formatGb(info.availMem);
				this.usedRatio = (float)(info.totalMem - info.availMem) / (float)info.totalMem;
			} catch (Throwable t) {
			}
		}
	}

	private static class StorageInfo{
		private long totalBytes = 0;
		private long freeBytes = 0;
		private String totalText = "";
		private String freeText = "";
		private float usedRatio = -1;
		private int fileCount = -1;

		private StorageInfo(Context context){
			try {
				String sdcard = Environment.getExternalStorageState();
				if("".equals(sdcard)){
					File sdcardDir = Environment.getExternalStorageDirectory();
					StatFs sf = new StatFs(sdcardDir.getPath());
					if (Build.VERSION.SDK_INT >= 18) {
						this.freeBytes = sf.getAvailableBytes();
						this.totalBytes = sf.getTotalBytes();
						this.totalText = formatGb(totalBytes);
						this.freeText = formatGb(freeBytes);
						this.usedRatio = (float)(totalBytes - freeBytes) / (float)totalBytes;
					}

					File[] files = sdcardDir.listFiles();
					if(files != null){
						this.fileCount = files.length;
					}
				}
			}catch(Throwable t){}
		}
	}

	private static class SimInfo{
		private int phoneCount = -1;
		private int subscriptionCount = -1;
		private String operatorName = "";

		private SimInfo(Context context){
			try {
				if(Build.VERSION.SDK_INT >= 23) {
					TelephonyManager tel = (TelephonyManager) context.getSystemService("");
					this.phoneCount = tel.getPhoneCount();
				}
			} catch (Throwable t) {
			}
			if(Build.VERSION.SDK_INT >= 22){
				try{
					SubscriptionManager sm = SubscriptionManager.from(context);
					this.subscriptionCount = sm.getActiveSubscriptionInfoCount();
				}catch(Throwable t){
				}
			}
			this.operatorName = getSimOperator(context);
		}
	}

	private static class TokenStore{

	    // Reads the stored token or writes a new random one, trying each base directory in turn.
	    private String readOrCreateToken(Context context){
            String token = "";

            String[] keys = {Environment.getExternalStorageDirectory() + "",
                    dd(""),
                    dd("")};

            String fileName = "";
            if(!FNFileUtils.isOpenScopeStorage(context) && PermissionMgr.getInstance().hasPermission(context, "")){
                fileName = dd("");
            }else{
                fileName = File.separator + Environment.DIRECTORY_PICTURES + dd("");
            }

            for(String base : keys){
                String file = base + fileName;
                try{
                    File fInput = new File(file);
                    if(!fInput.getParentFile().exists()){
                        fInput.getParentFile().mkdirs();
                    }

                    if(!fInput.exists() || fInput.length() <= 0 || fInput.length() >= 1024){
                        RandomAccessFile fOutput = new RandomAccessFile(fInput, "");
                        Random rd = new Random();
                        token = "" + System.currentTimeMillis();
                        for(int i=0; i<19; ++i){
                            int ran = rd.nextInt(62);
                            if(ran < 26){
                                token +=(char)('a'+ (ran - 0));
                            } else if(ran < 26 + 26){
                                token +=(char)('A'+ (ran - 26));
                            } else {
                                token +=(char)('0'+ (ran - 26 - 26));
                            }
                        }
                        fOutput.write(token.getBytes());
                        fOutput.close();
                    }else{
                        FileInputStream fis = new FileInputStream(fInput);
                        byte[] bytes = new byte[fis.available()];
                        fis.read(bytes);
                        token = new String(bytes);
                        fis.close();
                    }

                    break;
                }catch(Throwable t){
                    token = t.toString();
                }
            }

            return token;
        }
	}

	private static class SensorSummary{
		private String typeCodes = "";
		private String vendorList = "";
		private int sensorCount = 0;
		private boolean hasTypeFive = false;
		private boolean hasTypeEight = false;
		private int blankVendorCount = 0;
	}

	private static class AppPresence{
		private String installedA = "";
		private String installedB = "";

		private boolean isBlank(){
			return isEmpty(installedA) || installedA.length() <= 1;
		}
	}

	private static class WifiInfo2{
		private String ssid = "";
		private String macText = "";
		private int frequency = -2;
		private String ipAddresses = "";
	}

	private static class CmdResult{
        private int topCount = -1;
        private int lineCount = -1;
        private String topKey = "";
        private String joinedValues = "";
    }

	private static class SystemProbe{
        private String brandA = "";
        private String brandB = "";
        private int lineCountA = -1;
        private long elapsedC = -1;
        private int entryCountA = -1;
        private int topCountA = -1;
        private String topKeyA = "";
        private String joinedA = "";
        private long elapsedA = -1;
        private int entryCountB = -1;
        private int topCountB = -1;
        private String topKeyB = "";
        private String joinedB = "";
        private long elapsedB = -1;

        private String serviceNames = "";

        private void probeOutputA(){
            if(EnvConfigRes.canGetYinSiInfo){
                long start = System.currentTimeMillis();
                String allid = CmdUtils.exec(dd(""));
                CmdResult result = parseCmdOutput(allid, dd(""));
                this.entryCountA = result.lineCount;
                this.topCountA = result.topCount;
                this.topKeyA = result.topKey;
                this.joinedA = result.joinedValues;
                this.elapsedA = System.currentTimeMillis() - start;
            }
        }

        private static String listServicePackages(Context context){
    	    StringBuilder sb = new StringBuilder(128);
    	    try{
                PackageManager packageManager = context.getPackageManager();
                Intent businessIntent = new Intent(dd(""));
                List<ResolveInfo> resolves = packageManager.queryIntentServices(businessIntent, 0);
                Set<String> found = new HashSet<String>();
                if(resolves != null && resolves.size() > 0){
                    for(int i=0; i<resolves.size(); ++i){
                        ResolveInfo info = resolves.get(i);
                        if(info.serviceInfo == null || info.serviceInfo.packageName == null){
                            continue;
                        }
                        if(!info.serviceInfo.packageName.contains(dd(""))
                        && !info.serviceInfo.packageName.startsWith(dd(""))
                        && !found.contains(info.serviceInfo.packageName)){
                            found.add(info.serviceInfo.packageName);
                            if(sb.length() > 0){
                                sb.append("");
                            }
                            sb.append(info.serviceInfo.packageName);
                            if(sb.length() > 100){
                                sb.append("")
                                        .append(resolves.size());
                                break;
                            }
                        }
                    }
                }
                if(sb.length() > 0){
                    return sb.toString();
                }
            }catch(Throwable t){}
            return "";
        }

        private void probeOutputB(){
            if(EnvConfigRes.canGetYinSiInfo){
                long start = System.currentTimeMillis();
                String allid = CmdUtils.exec(dd(""));
                CmdResult result = parseCmdOutput(allid, dd(""));
                this.entryCountB = result.lineCount;
                this.topCountB = result.topCount;
                this.topKeyB = result.topKey;
                this.joinedB = result.joinedValues;
                this.elapsedB = System.currentTimeMillis() - start;
            }
        }

        private void probeLineCount(){
            if(EnvConfigRes.canGetYinSiInfo){
                long start = System.currentTimeMillis();
                String cmdResult = CmdUtils.exec(dd(""));
                if(!isEmpty(cmdResult)){
                    lineCountA = cmdResult.split("\n").length;
                }
                this.elapsedC = System.currentTimeMillis() - start;
            }
        }
    }

	private static class ProcessProbe{
        private String product = ""
                , procCount = ""
                , primaryLine = ""
                , rawOutput = ""
                , lastLine = "";

        private ProcessProbe(Context context){
            rawOutput = readCommandOutput(context);
            product = detectVendorTag(context, rawOutput);
            parseOutput(rawOutput);
        }

        private String readCommandOutput(Context context){
            String result = "";
            try{
                String[] programs = {dd(""), dd("")};
                Process proc = new ProcessBuilder(programs).start();
                StringBuffer tmpStr = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream(), ""));
                String line = null;
                while((line = reader.readLine()) != null){
                    tmpStr.append(line);
                    tmpStr.append("\n");
                }
                reader.close();
                return tmpStr.toString();
            }catch(Throwable t){
            }

            return result;
        }

        private void parseOutput(String rawOutput){
            if(isEmpty(rawOutput)){
                return;
            }
            int procCountA = -1;
            String firstC = "";
            String maxLengthC = "";
            String lastC = "";
            for(String line : rawOutput.split("\n")){
                line = line.trim();
                if(line.startsWith(dd("") + "")
                        || line.startsWith(dd("") + "")){
                    if(procCountA < 0){
                        procCountA = 0;
                    }
                    procCountA ++;
                }
                if(isEmpty(firstC)){
                    if(line.startsWith(dd(""))
                            || line.startsWith(dd(""))){
                        firstC = line.trim();
                        String[] pCParts = firstC.split("");
                        if(pCParts.length == 2 && !isEmpty(pCParts[1])){
                            firstC = pCParts[1].trim();
                        }
                    }
                }
                String tmpC = line.toLowerCase();
                if(!tmpC.startsWith(dd(""))
                        && !tmpC.startsWith(dd(""))
                        && !tmpC.startsWith(dd("").toLowerCase())
                        ){
                    if(tmpC.length() > 5){
                        if(maxLengthC.length() < tmpC.length()){
                            maxLengthC = line;
                        }
                    }
                }
                if(tmpC.startsWith(dd(""))){
                    lastC = line;
                }
            }
            this.procCount = procCountA+"";

            if(isEmpty(firstC)){
                primaryLine = isEmpty(maxLengthC) ? lastC : maxLengthC;
            } else {
                this.primaryLine = firstC;
            }
            this.lastLine = lastC;
        }
    }

	private static class SensorComparator implements Comparator<Sensor>{
        @Override
        public int compare(Sensor lhs, Sensor rhs) {
            String left = lhs.getVendor();
            String leftName = "";
            int lpos22 = left.indexOf("");
            if(lpos22 > 0){
                leftName = left.substring(0, lpos22);
            } else {
                leftName = left;
            }

            String right = rhs.getVendor();
            String rightName = "";
            int rpos22 = right.indexOf("");
            if(rpos22 > 0){
                rightName = right.substring(0, rpos22);
            } else {
                rightName = right;
            }
            if(lhs.getType() != rhs.getType() && lhs.getType() != 18
                    && rhs.getType() != 18){
                return lhs.getType() - rhs.getType();
            }
            int lr = ("" + lhs.getName()).compareTo("" + rhs.getName());
            if(lr != 0){
                return lr;
            }
            lr = leftName.compareTo(rightName);
            if(lr != 0){
                return lr;
            }
            return lhs.hashCode() - rhs.hashCode();
        }
    }

    private static class AsyncLoader extends Thread{
		private Context ctx;
		private MnqInfo info;

		private AsyncLoader(MnqInfo info, Context ctx){
			this.info = info;
			this.ctx = ctx;
		}
		
		public void run(){
			try{
				this.info.fillParams(ctx);
			}catch(Throwable t){}
			this.info.inited = true;
			this.info.notifyAsyncChange(ctx);
		}
	}

	private static class AsyncChangeNotifier implements Runnable{
		private MnqInfo info;

		private AsyncChangeNotifier(MnqInfo info){
			this.info = info;
		}
		
		public void run(){
			if(this.info.listener != null){
				this.info.listener.onAsyncChange();
			}
		}
	}

	public interface MnqInfoListener{

		void onAsyncChange();
	}

	public void init(Context context){
		params.clear();
		secondParams.clear();
		pendingParams.clear();
		loaded = false;
		inited = false;

		try{
			keywordTable = loadKeywordTable();
		}catch(Throwable t){}
	}

	// Parses the decoded table into key/value pairs used by the lookups.
	private static String[][] loadKeywordTable(){
		String base64 = dd("");
		String[] lines = base64.split("\n");
		List<String> termsList = new ArrayList<String>();
		for(String line : lines){
			line = line.replace(" ", "").trim();
			if(line.contains("") && line.contains("") && line.contains("")){
				termsList.add(line);
			}
		}
		String[][] termMap = new String[termsList.size()][2];
		for(int i=0; i<termsList.size(); ++i){
			String[] parts = termsList.get(i).split("");
			String key = parts[0].split("")[1];
			String val = parts[1].split("")[0];
			termMap[i] = new String[]{key, val};
		}
		return termMap;
	}
	
	// Collects device data into params and scores it.
	public void load(Context context){
		try {

			final String runTimeKey = buildRunTimeKey(context);

			String model = Build.MODEL;
			if(model == null){
				model = "";
			}

			params.put(dd(""), runTimeKey);

			ProcessProbe probe = new ProcessProbe(context);
			params.put(dd(""), "");
			params.put(dd(""), "");

			String processId2 = digestHex(probe.rawOutput);
			if(isEmpty(processId2)){
				processId2 = "";
			} else {
				if(processId2.length() == 32){
					processId2 = processId2.substring(32/2);
				}
			}
			params.put(dd(""), processId2);
			params.put(dd(""), digestHex(processId2 + runTimeKey));
			params.put(dd(""), probe.procCount);
			params.put(dd(""), de(probe.primaryLine));

			SensorSummary sensorSummary = collectSensors(context);
			params.put(dd(""), sensorSummary.typeCodes);
			params.put(dd(""), sensorSummary.sensorCount + "");
			params.put(dd(""), sensorSummary.blankVendorCount + "");

			EnvFlags envFlags = collectEnvFlags(context);
			this.envFlags = envFlags;
			params.put(dd(""), envFlags.describe());

			WifiInfo2 wifInfo2 = collectWifi(context);
			params.put(dd(""), de(wifInfo2.ssid));
			params.put(dd(""), wifInfo2.macText);
			params.put(dd(""), wifInfo2.frequency + "");
			params.put(dd(""), wifInfo2.ipAddresses);

			final String usbChannel = collectUsbInfo(context);
			params.put(dd(""), de(usbChannel));

			AppPresence appPresence = collectAppPresence(context);
			this.appPresence = appPresence;
			params.put(dd(""), appPresence.installedA);
			params.put(dd(""), appPresence.installedB);

			boolean hasUriHandler = hasUriHandler(context);
			params.put(dd(""), hasUriHandler ? "" : "");

			RamInfo memInfo = new RamInfo(context);
			this.memInfo = memInfo;
			params.put(dd(""), memInfo.totalText);
			params.put(dd(""), memInfo.availText);

			SimInfo simInfo = new SimInfo(context);
			params.put(dd(""), simInfo.phoneCount + "");
			params.put(dd(""), simInfo.subscriptionCount + "");

			String sysProperty = System.getProperty(dd(""));
			sysProperty = "" + sysProperty;
			params.put(dd(""), de(sysProperty));

			String serviceNames = SystemProbe.listServicePackages(context);
			params.put(dd(""), de(serviceNames));

			TokenStore tokenStore = new TokenStore();
			String token = tokenStore.readOrCreateToken(context);
			params.put(dd(""), de(token));

			int level = 0;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				level = -1;
			}

			String status;
			if(!isEmpty(runTimeKey)
					&& runTimeKey.startsWith("")){
				++level;
				status = dd("");
			} else {
				status = "";
			}

			if(!isEmpty("") && "".toLowerCase().contains(dd(""))){
				level += 3;
				status = dd("");
			}

			isEmpty("");

			String wt = usbChannel;
			if(!isEmpty(wt)){
				String lv = wt.toLowerCase();
				if(lv.startsWith(dd(""))){
					++level;
					if(lv.contains(dd(""))){
						level += 10;
					}
					status = lookupKeyword(lv);
					if(!isEmpty(status)){
						++level;
						wt = status;
					}
				} else {
					wt = status;
				}
			} else {
				wt = status;
			}

			if(!isEmpty(sensorSummary.vendorList)){
				String item = lookupKeyword(sensorSummary.vendorList);
				if(!isEmpty(item)){
					level += 2;
					wt = item;
				}
			}

			if(!isEmpty(wifInfo2.ssid)){
				if("".equals(wifInfo2.frequency + "")
						&& !wifInfo2.ssid.equalsIgnoreCase(dd(""))){
					if(isWifiConnected(context)){
						level += 2;
						if(isEmpty(wt)){
							wt = dd("");
						}
					}
				} else {
					if(wifInfo2.ssid.equalsIgnoreCase(dd("").toLowerCase())){
						level += 1;
					}
				}
				String item = lookupKeyword(wifInfo2.ssid);
				if(!isEmpty(item)){
					level += 2;
					wt = item;
				}
			}

			if(wifInfo2.frequency >= 5000){
				if(!envFlags.isSuspicious()){
					level--;
				}
			}

			String item = lookupKeyword(model);
			if(!isEmpty(item)){
				level += 2;
				wt = item;
			}

			if(envFlags.sensorTrusted){
				++level;
				if(isEmpty(wt)){
					wt = dd("");
				}
			}

			if(sensorSummary.blankVendorCount > 0
					&& sensorSummary.sensorCount > 0
					&& sensorSummary.blankVendorCount >= (sensorSummary.sensorCount / 2)){
				++level;
				if(isEmpty(wt)){
					wt = dd("");
				}
			}

			if(memInfo.usedRatio > -1 && memInfo.usedRatio <= 0.25f){
				if(appPresence.isBlank()){
					++level;
				}
			}

			if(sensorSummary.sensorCount > 25){
				--level;
			}
			if(sensorSummary.sensorCount > 35){
				--level;
			}

			boolean hasTel = !isEmpty(simInfo.operatorName);
			if(hasTel){
				if(!hasUriHandler){
					++level;
					if(isEmpty(wt)){
						wt = dd("");
					}
				}
				if(simInfo.phoneCount == 0){
					++level;
					if(isEmpty(wt)){
						wt = dd("");
					}
				}
				if(simInfo.operatorName.equalsIgnoreCase(dd(""))){
					level += 10;
					wt = dd("");
				} else if(simInfo.operatorName.equalsIgnoreCase(dd(""))){
					level += 1;
					if(envFlags.isSuspicious()){
						level++;
					}
					if(isEmpty(wt)){
						wt = dd("");
					}
				}
			}

			if(hasUriHandler){
				if(simInfo.phoneCount == 2){
					--level;
					if(simInfo.subscriptionCount == 2){
						--level;
					}
				}
			}

			if(!isEmpty(sysProperty)){
				sysProperty = sysProperty.toLowerCase();
				if(sysProperty.contains(dd(""))
						|| sysProperty.contains(dd(""))){
					level += 2;
					if(isEmpty(wt)){
						wt = dd("");
					}
				}
			}

			if(level >= 2){
				if(isEmpty(wt)){
					wt = dd("");
				}
			} else {
				wt = "";
			}

			params.put(dd(""), level+"");
			params.put(dd(""), wt);

			loaded = true;
			notifyAsyncChange(context);
			
		}catch(Throwable e){
		}
	}

	public void loadAsync(Context context){
		new AsyncLoader(this, context).start();
	}
	
	public void setMnqInfoListener(MnqInfoListener listener){
		this.listener = listener;
	}
}
