package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.CyptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SsjjFNUtility {

	/**
	 * Hidden text stays as it is: nothing is decoded.
	 */
	public static String dd(String s) {
		return s;
	}

	/**
	 * Hidden text stays as it is: nothing is decoded.
	 */
	public static String decodeStr(String s) {
		return s;
	}

	/**
	 * The other half of dd: text stays as it is; null gives "".
	 */
	public static String de(String s) {
		return s == null ? "" : s;
	}

	// ---------------- http ----------------

	/**
	 * Sends the request through the host router (BgpMgr); the reply text, or SsjjFNException on
	 * any failure (carrying the http status when there is one).
	 */
	public static String openUrl(Context context, String url, String method, SsjjFNParameters params) throws SsjjFNException {
		return openUrl(context, url, method, params, "", "");
	}

	public static String openUrl(Context context, String url, String method, SsjjFNParameters params, String fileKey, String filePath) throws SsjjFNException {
		return routeRequest(context, new BgpParam().setUrl(url).method(method).setParamObj("type", "1")
				.setParamObj("fileKey", fileKey).setParamObj("filePath", filePath), params);
	}

	public static String openUrl(Context context, String url, String method, SsjjFNParameters params, String fileKey, byte[] fileBuf, String fileName) throws SsjjFNException {
		return routeRequest(context, new BgpParam().setUrl(url).method(method).setParamObj("type", "2")
				.setParamObj("fileKey", fileKey).setParamObj("fileBuf", fileBuf).setParamObj("fileName", fileName), params);
	}

	private static String routeRequest(Context context, BgpParam param, SsjjFNParameters params) throws SsjjFNException {
		BgpResponse response = BgpMgr.request(param.setParamObj("context", context)
				.setParamObj("params", params == null ? new SsjjFNParameters() : params));
		if (response == null) {
			throw new SsjjFNException("no response");
		}
		if (response.state == 1) {
			return response.data;
		}
		Object e = response.exception;
		if (e instanceof SsjjFNException) {
			throw (SsjjFNException) e;
		}
		throw new SsjjFNException(response.msg, e instanceof Exception ? (Exception) e : null, response.httpCode);
	}

	/**
	 * Up to three attempts while the failure is an IOException and the network is up; each retry
	 * waits 1 s longer on connect and read.
	 */
	public static String openUrlInternal(Context context, String url, String method, SsjjFNParameters params, String fileKey, String filePath, int connTimeout, int readTimeout) throws SsjjFNException, IOException {
		return requestWithRetry(context, url, method, params, fileKey, filePath, null, null, connTimeout, readTimeout);
	}

	public static String openUrlInternal(Context context, String url, String method, SsjjFNParameters params, String fileKey, byte[] fileBuf, String fileName, int connTimeout, int readTimeout) throws SsjjFNException, IOException {
		return requestWithRetry(context, url, method, params, fileKey, null, fileBuf, fileName, connTimeout, readTimeout);
	}

	private static String requestWithRetry(Context context, String url, String method, SsjjFNParameters params, String fileKey, String filePath, byte[] fileBuf, String fileName, int connTimeout, int readTimeout) throws SsjjFNException, IOException {
		for (int i = 1; ; i++) {
			try {
				return request(url, method, params, fileKey, filePath, fileBuf, fileName, connTimeout, readTimeout);
			} catch (IOException e) {
				if (i >= 3 || !checkNet2(context)) {
					throw e;
				}
				LogUtil.i("retry " + i + ": " + e.getMessage());
				connTimeout += 1000;
				readTimeout += 1000;
			}
		}
	}

	public static String openUrlOnceWithTimeOut(Context context, String url, String method, SsjjFNParameters params, String fileKey, String filePath, int connTimeout, int readTimeout) throws SsjjFNException, IOException {
		return request(url, method, params, fileKey, filePath, null, null, connTimeout, readTimeout);
	}

	public static String openUrlOnceFileBufWithTimeOut(Context context, String url, String method, SsjjFNParameters params, String fileKey, byte[] fileBuf, String fileName, int connTimeout, int readTimeout) throws SsjjFNException, IOException {
		return request(url, method, params, fileKey, null, fileBuf, fileName, connTimeout, readTimeout);
	}

	/**
	 * One request. GET (and any method but POST) sends the parameters in the query; POST sends
	 * them form-encoded, or as multipart/form-data when a file (path or buffer) goes with fileKey.
	 * A status outside 2xx throws SsjjFNException with that status.
	 */
	private static String request(String url, String method, SsjjFNParameters params, String fileKey, String filePath, byte[] fileBuf, String fileName, int connTimeout, int readTimeout) throws SsjjFNException, IOException {
		if (TextUtils.isEmpty(url)) {
			throw new SsjjFNException("url is null");
		}
		if (params == null) {
			params = new SsjjFNParameters();
		}
		boolean post = "POST".equalsIgnoreCase(method);
		if (post && !TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (!file.isFile()) {
				throw new SsjjFNException("file not found: " + filePath);
			}
			fileBuf = readBytes(new FileInputStream(file));
			fileName = file.getName();
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : toUrl(url, params)).openConnection();
		try {
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(TextUtils.isEmpty(method) ? "GET" : method.toUpperCase(Locale.US));
			for (Map.Entry<String, String> h : params.getReqHeader().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (params.getUserAgent() != null) {
				conn.setRequestProperty("User-Agent", params.getUserAgent());
			}
			if (post) {
				byte[] body;
				if (!TextUtils.isEmpty(fileKey) && fileBuf != null) {
					String boundary = "----FNSDK" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					for (int i = 0; i < params.size(); i++) {
						String value = params.getValue(i);
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.getKey(i)
								+ "\"\r\n\r\n" + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
							+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(fileBuf);
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					body = out.toByteArray();
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					body = encodeUrl(params).getBytes("UTF-8");
				}
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new SsjjFNException("http " + code + ": " + url, code);
			}
			return new String(readBytes(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static String getStringFromUrl(String url) throws Exception {
		return request(url, "GET", null, null, null, null, null, 10000, 10000);
	}

	/**
	 * The url with the parameters appended as a query ("?" or "&" as the url needs).
	 */
	public static String toUrl(String url, SsjjFNParameters params) {
		String query = encodeUrl(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url != null && url.contains("?") ? "&" : "?") + query;
	}

	/**
	 * "k1=v1&k2=v2" in insertion order, keys and values URL-encoded.
	 */
	public static String encodeUrl(SsjjFNParameters params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (int i = 0; i < params.size(); i++) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encodeUrlWord(params.getKey(i))).append('=').append(encodeUrlWord(params.getValue(i)));
		}
		return sb.toString();
	}

	public static String encodeUrlWord(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	public static SsjjFNParameters addCommonParam(Context context, SsjjFNParameters params) {
		if (params == null) {
			params = new SsjjFNParameters();
		}
		params.add(SsjjFNLogManager.getInstance().fillCommonAll());
		return params;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * True when a network is available (it may still be connecting).
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable();
	}

	/**
	 * True when a network is connected.
	 */
	public static boolean checkNet2(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectedToWifi(Context context) {
		return UpdateUtil.isWifi(context);
	}

	/**
	 * Network name: "wifi", the mobile sub-type (e.g. "LTE") or type name, "" when offline.
	 */
	public static String getNM(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
	}

	// ---------------- hash / aes ----------------

	public static String md5(String s) {
		try {
			return CyptoUtil.toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * AES/ECB/PKCS5Padding; the key's UTF-8 bytes are zero-padded (or cut) to 16. The result is
	 * Base64.
	 */
	public static String encryptAES(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptAES(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
		return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
	}

	private static SecretKeySpec aesKey(String key) throws IOException {
		return new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
	}

	// ---------------- device / app ----------------

	/**
	 * The phone's IMEI, "" when privacy info may not be read or the system refuses it.
	 */
	public static String getDeviceId(Context context) {
		if (!EnvConfigRes.canGetYinSiInfo) {
			return "";
		}
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Mobile operator (SIM operator name), "" when privacy info may not be read or there is none.
	 */
	public static String getMno(Context context) {
		if (!EnvConfigRes.canGetYinSiInfo) {
			return "";
		}
		try {
			String mno = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
			return mno == null ? "" : mno;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * md5 of the app's first signing certificate, "" if it cannot be read.
	 */
	public static String getApkSign(Context context) {
		try {
			Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signs != null && signs.length > 0) {
				return CyptoUtil.toHex(MessageDigest.getInstance("MD5").digest(signs[0].toByteArray()));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String createOrderId(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(time))
				+ String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}

	// ---------------- ui ----------------

	public static AlertDialog.Builder getDialogBuilder(Activity activity) {
		return new AlertDialog.Builder(activity);
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	// ---------------- files / resources ----------------

	/**
	 * The file's text (UTF-8), "" if it is missing or unreadable.
	 */
	public static String readFile(String path) {
		try {
			File file = new File(path);
			if (!file.isFile()) {
				return "";
			}
			return new String(readBytes(new FileInputStream(file)), "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes the text (UTF-8), creating the folders; failures are only logged.
	 */
	public static void saveFile(String path, String content) {
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write((content == null ? "" : content).getBytes("UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The asset's text (UTF-8), "" if it is missing.
	 */
	public static String readTextFromAssets(Context context, String name) {
		try {
			return new String(readBytes(context.getAssets().open(name)), "UTF-8");
		} catch (Throwable e) {
			LogUtil.i("asset not read: " + name);
			return "";
		}
	}

	/**
	 * The id of a string resource of the app, 0 if there is none.
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	private static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
