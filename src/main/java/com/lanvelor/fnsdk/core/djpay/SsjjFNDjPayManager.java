/*
 * Singleton front end for the pay flow. djPayConfig stores the key, djPay starts the SDK purchase,
 * and djPayOrderCallBack reports the created order id. djCheckOrder, djCheckOrderLoop,
 * djConfirmOrder and djGetHistoryOrders send signed GET requests through PayRequestTask
 * subclasses. The same secretKey serves as the RSA public key for signing requests and for
 * checking response signatures, so djPayConfig must run first. The activity field decides whether
 * dispatchResultTo posts results to the UI thread, and orderLoopStates is shared with
 * OrderLoopThread and LoopCallback.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsjjFNDjPayManager {

	private static SsjjFNDjPayManager instance = new SsjjFNDjPayManager();

	/**
	 * Session token set by onSetOauthData, sent as 'stoken' when non-blank and required by
	 * djGetHistoryOrders.
	 */
	private String token;
    /**
     * Loop state per order id, holding an ORDER_LOOP_* value; an entry exists only while a loop
     * for that order is running.
     */
    HashMap<String, Integer> orderLoopStates = new HashMap<String, Integer>();

	/**
	 * Saved by djPay0 and later given the order id by djPayOrderCallBack.
	 */
	private SsjjFNListener payListener;
	// 第三方回调接口
    private SsjjFNListener resultListener = null;


    // 密钥
    String secretKey;


    /**
     * Last context passed to djPay, djPay0, djPayConfig, djCheckOrderLoop or onSetOauthData, cast
     * to Activity; when it is set, results go through runOnUiThread.
     */
    Activity activity;

    private SsjjFNDjPayManager(){
    	
    }
    
    /**
     * 使用指定的公钥对字符串进行加密，并进行Base64编码
     *
     * @param data      需要加密字串
     * @param pubkey 公钥
     * @return
     */
    private String rsaEncrypt(String data, String pubkey) {
        try {
            // The UTF-8 bytes are encrypted with the public key, and the line breaks that
            // Base64.DEFAULT inserts are stripped so the result fits in one query value; returns
            // null on any failure.
            byte[] result = RSAUtils.encryptByPublicKey(data.getBytes("utf-8"), pubkey);
            return Base64.encodeToString(result, Base64.DEFAULT).replaceAll("\\s*", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将订单信息按照order_id排序，组合成字符串方式
     * @param orders
     * @return
     */
    private String buildOrdersSignString(JSONArray orders) {
        if (orders == null)
            return null;
        long startTime = System.currentTimeMillis();
        StringBuilder signString = new StringBuilder();
        // Orders are indexed by order_id, the ids are sorted in String order, and each order's
        // field string is appended; e.g. ids 'b2','a1' give string(a1) + string(b2). A repeated id
        // keeps its last object but is appended twice. A malformed entry leaves the result empty.
        Map<String, JSONObject> data = new LinkedHashMap<String, JSONObject>();
        int n = orders.length();
        String[] ids = new String[n];
        try {
            for (int i = 0; i < n; i++) {
                JSONObject order = orders.getJSONObject(i);
                String order_id = order.getString("order_id");
                data.put(order_id,order);
                ids[i] = order_id;
            }
            Arrays.sort(ids);

            for (int i = 0; i< n; i++) {
                signString.append(buildOrderString(data.get(ids[i])));
            }
        }catch (Exception ex) {}

        logInfo("sorting " + n + " orders used time : " + (System.currentTimeMillis() - startTime) + " ms");
        return signString.toString();
    }

    /**
     * 计算response的sign
     * @param res
     * @return
     */
    String computeResponseSign(JSONObject res) {
        try {
            // This is int + String concatenation: code 1 and msg 'ok' hash '1ok' followed by the
            // sorted orders string. A missing field returns null, which verifySign rejects.
            return SsjjFNUtility.md5(res.getInt("code") + res.getString("msg") +
                    buildOrdersSignString(res.getJSONArray("data")));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算签名sign, signType 为 1 时 data 为对象并参与签名
     * @param res
     * @param signType
     * @return
     */
    String computeSignWithData(JSONObject res, int signType) {
        try {
            // With signType 1 the 'data' object's field string is appended; with any other type
            // only code and msg are hashed.
            return SsjjFNUtility.md5(res.getInt("code") + res.getString("msg") +
            		(signType==1?buildOrderString(res.getJSONObject("data")):""));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 分发支付结果给支付结果监听
     * @param code
     * @param msg
     * @param params
     */
    void dispatchResult(final int code, final String msg, final SsjjFNParams params) {
        dispatchResultTo(code, msg, params, resultListener);
    }

    /**
     * 分发支付结果，有activity时在主线程
     * @param code
     * @param msg
     * @param params
     * @param listener
     */
    final void dispatchResultTo(final int code, final String msg, final SsjjFNParams params, final SsjjFNListener listener) {
        if (listener == null)
            return;

        // With an activity, the callback is posted to the UI thread and runs after this method
        // returns; otherwise it runs at once on the calling thread, which may be an
        // OrderLoopThread.
        if (activity != null) {
            activity.runOnUiThread(new CallbackRunnable(this, listener, code, msg, params));
        } else {
        	listener.onCallback(code, msg, params);
        }
    }

    private boolean hasSecretKey() {
        // Callers return silently on false, so their listener gets no callback.
        if (isBlank(secretKey)) {
            LogUtil.e("请先调用 djPayConfig 接口配置参数");
            return false;
        }

        return true;
    }
    
    /**
     * 参数合法性检查
     * @param params
     * @param listener
     * @return
     */
    private boolean checkParams(SsjjFNParams params, SsjjFNListener listener){
        // Null params are reported to the listener with code 1 and an empty result.
        if (params == null) {
        	LogUtil.e("Params不能为空!");
            if (listener != null)
            	listener.onCallback(1, "Params不能为空!", new SsjjFNParams());
            return false;
        }
        
        return true;
    }

    /**
     * 验证server传过来数据的签名
     * @param sign  签名串
     * @param pubkey    公钥
     * @param data      数据串
     * @return
     */
    boolean verifySign(String sign, String pubkey, String data) {
        if (data == null)
            return false;

        try {
            // The Base64 sign is decrypted with the public key and must equal the locally computed
            // md5 string, ignoring case; bad Base64, a wrong key or any crypto error returns
            // false.
            byte[] decrypts = RSAUtils.decryptByPublicKey(Base64.decode(sign, Base64.DEFAULT), pubkey);
            return data.equalsIgnoreCase(new String(decrypts));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isBlank(String param){
        // Only null and the empty string count as blank; whitespace does not.
        return param == null || param.equals("");
    }

    /**
     * 生成订单签名串
     * @param item
     * @return
     */
    private String buildOrderString(JSONObject item) {
        try {
            // Fields are joined in alphabetical key order with no separators, and both sign
            // builders rely on this exact order. Any missing field empties the whole result.
            return (item.getString("amount") + item.getString("callback_info")
                    + item.getString("failed_desc") + item.getString("fnpid")
                    + item.getString("fnpidraw") + item.getString("game_id")
                    + item.getString("order_id") + item.getString("order_status")
                    + item.getString("pay_way") + item.getString("server_id")
                    + item.getString("uid"));
        }catch (Exception ex) {}
        return "";
    }

    void logInfo(String msg) {
    	LogUtil.i("djpay --> " + msg);
    }

    final void logError(String msg) {
        LogUtil.e("djpay --> " + msg);
    }
    
    /**
     *  在主线程调用 djPay0
     */
    public void djPay(Context context, SsjjFNParams params, SsjjFNListener listener){
    	// Throws ClassCastException if context is not an Activity.
    	this.activity = (Activity) context;
    	
    	// djPay0 runs later on the UI thread, so its validation callbacks arrive asynchronously.
    	activity.runOnUiThread(new PayRunnable(this,context, params, listener));
    }
    
    /**
     *  调用SDK支付接口，订单号通过 djPayOrderCallBack 返回
     */
    public void djPay0(Context context, SsjjFNParams params, SsjjFNListener listener) {
    	this.activity = (Activity) context;
    	
        if (!hasSecretKey())
            return;
        
        if (!checkParams(params, listener))
            return;
        
        // productInfo must be an SsjjFNProduct object stored in params, not a string.
        SsjjFNProduct product = (SsjjFNProduct)params.getObj("productInfo");
        if (product == null) {
        	if(listener != null) {
        		listener.onCallback(1, "商品信息为空!", new SsjjFNParams());
        	}
            return;
        }
        
        // 设置第3方监听
        payListener = listener;
        
        // The pay listener here ignores outcomes; the caller hears back only through
        // djPayOrderCallBack and the saved payListener.
        SsjjFNSDK.getInstance().pay(activity, product, new NoopPayListener(this));
    }
    
    /**
     *  配置密钥
     */
    public void djPayConfig(Context context, SsjjFNParams params, SsjjFNListener listener) {
    	this.activity = (Activity) context;
    	
    	if (!checkParams(params, listener)){
    		return;
    	}
        
    	// The key is stored even when blank, so a blank value also makes later hasSecretKey checks
    	// fail.
    	this.secretKey = params.get("secretKey");
    	if (this.isBlank(this.secretKey)) { 
            if (listener == null)
                return;
            
            listener.onCallback(1, "secretKey不能为空!", new SsjjFNParams());
    	} else{
            if (listener == null)
                return;
            
            listener.onCallback(0, "配置成功", new SsjjFNParams());
    	}
    }

    public static SsjjFNDjPayManager getInstance() {
        return instance;
    }

    /**
     * 向支付服务端发起请求的异步任务
     */
    abstract class PayRequestTask extends AsyncTask<Void, Void, String> {
    	
        String url = SsjjFNLang.URL_SINGLE_O;

        public PayRequestTask(Context ctx, Map<String, String> params) {
            // Field initializers run before this body wherever they appear in the class, so the
            // later declarations do not undo these assignments.
            context = ctx;
            this.params = params;
        }

        private Map<String, String> params;

        private Context context = null;

        public abstract void onResult(String res);

        @Override
        protected String doInBackground(Void... args) {
            String type = params.get("type");
            String gid = FNInfo.getFNGid();
            String uid = params.get("uid");
            String pid = FNInfo.getRawFNPid();
            String orderId = params.get("orderId");
            // A missing orderId becomes empty, so it adds nothing to the hash and the 'order' key
            // is left out.
            orderId = orderId == null ? "" : orderId;
            String time = (System.currentTimeMillis() / 1000) + "";
            // Request sign: md5 of gid + pid + uid + orderId + time (seconds), RSA-encrypted with
            // secretKey and Base64-encoded; null if encryption fails.
            String sign = rsaEncrypt(SsjjFNUtility.md5(gid + pid
                    + uid + orderId + time), SsjjFNDjPayManager.this.secretKey);

            String url = this.url;


            //get参数
            SsjjFNParameters plist = new SsjjFNParameters();
            plist.add("type", type);
            plist.add("gameid", gid);
            plist.add("uid", uid);
            plist.add("pid", pid);
            plist.add("time", time);
            plist.add("sign", sign);
            if (!isBlank(orderId))
                plist.add("order", orderId);
            if (!isBlank(token))
                plist.add("stoken", token);

            // The caller's entries, which include type, uid and orderId, are added after the fixed
            // ones.
            for (String key : params.keySet()) {
                plist.add(key, params.get(key));
            }
            
            plist.add("channel", FNInfo.getFNChannel());
            plist.add("channelSy", FNInfo.getSYChannel());
            plist.add("os", "android");
            plist.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
            plist.add("osVersion", Build.VERSION.RELEASE == null? "" : Build.VERSION.RELEASE);
            plist.add("device", Build.MODEL == null? "" : Build.MODEL);
            plist.add("did", SsjjFNLogManager.getInstance().getmDid());
            plist.add("rid", ChannelEnv.rid);
            plist.add("mno", SsjjFNLogManager.getInstance().getMno());
            plist.add("nm", SsjjFNLogManager.getInstance().getNm());
            SsjjFNLogManager.getInstance().fillParam(plist);
            plist.add("pkgName", context == null ?  "" : context.getPackageName());
            plist.add("deviceType", "android");
            
            String strResult = "";
            try {
                // 获取json字符串
                strResult = SsjjFNUtility.openUrl(this.context, url, "GET", plist);
            } catch (SsjjFNException e) {
                logError("request " + type + " failed: " + e.getMessage());
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String res) {
            // Runs on the main thread after the request and hands the raw body to the subclass.
            onResult(res);
        }
    }

    /**
     * 订单校验功能
     * @param context
     * @param params
     * @param listener
     */
    public void djCheckOrder(Context context, SsjjFNParams params, SsjjFNListener listener){
        if (!hasSecretKey())
            return;

        if (!checkParams(params, listener))
            return;

        SsjjFNParams result = new SsjjFNParams();
        if (isBlank(params.get("uid"))) {
            if (listener != null)
                listener.onCallback(1, "uid不能为空!", result);
            return;
        }

        if (isBlank(params.get("orderId"))) {
            if (listener != null)
                listener.onCallback(1, "orderId不能为空!", result);
            return;
        }

        Map<String, String> p = new HashMap<String, String>();
        p.put("type", "check_order");
        // type is put first, so a 'type' key in the caller's params would replace check_order.
        for (String k : params.keys()) {
            p.put(k, params.get(k));
        }
        new CheckOrderTask(this, context, p, listener, result).execute();
    }

    /**
     * 订单轮询
     * @param context
     * @param params
     * @param listener
     */
    public void djCheckOrderLoop(final Context context, final SsjjFNParams params, final SsjjFNListener listener){
        // Set before validation so that dispatchResult can post to the UI thread.
        this.activity = (Activity) context;

        if (!hasSecretKey())
            return;

        if (!checkParams(params, listener))
            return;

        final SsjjFNParams result = new SsjjFNParams();
        if (isBlank(params.get("uid"))) {
            if (listener != null)
                listener.onCallback(1, "uid不能为空!", result);
            else
                dispatchResult(1, "uid不能为空!", result);
            return;
        }

        final String orderId = params.get("orderId");
        if (isBlank(orderId)) {
            if (listener != null)
                listener.onCallback(1, "orderId不能为空!", result);
            else
                dispatchResult(1, "orderId不能为空!", result);
            return;
        }

        // A second loop for an order that is already being polled is ignored, with no callback.
        if (orderLoopStates.containsKey(orderId)) {
        	logInfo("the orderId is looping now, cancel access angin");
            return;
        }

        // Marked before the thread starts, so the duplicate check and the thread's exit test see a
        // defined state.
        orderLoopStates.put(orderId, ORDER_LOOP_START);

        long loopTime = 0;
        try {
            // timeOut is in minutes. Values 3 to 10 become milliseconds, e.g. '5' gives 300000;
            // anything else, including a missing or non-numeric value left at 0, falls back to
            // 180000.
            loopTime = Integer.parseInt(params.get("timeOut"));
        } catch (Exception ex) {}
    	if (loopTime < 3 || loopTime > 10)
    		loopTime = 180000;
    	else
    		loopTime = loopTime*60*1000;
    	
    	logInfo("check order loop time out is: " + loopTime);

        new OrderLoopThread(this, context, params, orderId, listener, loopTime,
				result).start();
    }

    /**
     * State markers: START keeps OrderLoopThread polling, OK and FAIL end it after a dispatched
     * result, and TIMEOUT ends it with a 'not found' result.
     */
    public static final int ORDER_LOOP_START = 0x50010;
    public static final int ORDER_LOOP_OK    = 0x50011;
    public static final int ORDER_LOOP_FAIL  = 0x50012;
    public static final int ORDER_LOOP_TIMEOUT  = 0x50013;

    /**
     * 确认订单
     */
    public void djConfirmOrder(Context context, SsjjFNParams params, SsjjFNListener listener){
        if (!hasSecretKey())
            return;

        if (!checkParams(params, listener))
            return;

        SsjjFNParams result = new SsjjFNParams();
        if (isBlank(params.get("uid"))) {
            if (listener != null)
                listener.onCallback(1, "uid不能为空!", result);
            return;
        }

        if (isBlank(params.get("orderId"))) {
            if (listener != null)
                listener.onCallback(1, "orderId不能为空!", result);
            return;
        }

        // Same validation and request shape as djCheckOrder, but with type confirm_order and the
        // reply handled by ConfirmOrderCallback.
        Map<String, String> p = new HashMap<String, String>();
        p.put("type", "confirm_order");
        for (String k : params.keys()) {
            p.put(k, params.get(k));
        }
        new ConfirmOrderCallback(this, context, p, listener, result).execute();
    }

    /**
     * 获取历史订单列表
     * @param context
     * @param params
     * @param listener
     */
    public void djGetHistoryOrders(Context context, SsjjFNParams params, SsjjFNListener listener){

        if (!hasSecretKey())
            return;

        if (!checkParams(params, listener))
            return;

        SsjjFNParams result = new SsjjFNParams();
        if (isBlank(params.get("uid"))) {
            if (listener != null)
                listener.onCallback(1, "uid不能为空!", result);
            return;
        }

        // History needs the token from onSetOauthData; without it no request is sent.
        if (token == null || token.equals("")) {
            if (listener != null)
                listener.onCallback(1, "请先调用 setOauthData 接口设置验证data!", result);
            LogUtil.e("请先调用 setOauthData 接口设置验证data!");
            return;
        }

        Map<String, String> p = new HashMap<String, String>();
        p.put("type", "get_order");
        for (String k : params.keys()) {
            p.put(k, params.get(k));
        }
        new HistoryOrderCallback(this, context, p, listener, result).execute();
    }

	public void djPayOrderCallBack() {
		if(null!=payListener){			
			// Runs only after djPay0 saved a listener; the order id is read from SsjjFNLogManager,
			// and a blank id is reported with code 1.
			String orderId = SsjjFNLogManager.getInstance().getLastOrderIdAndClearForDJCZ();
			SsjjFNParams params = new SsjjFNParams();
			int code;
			String msg;
			if(isBlank(orderId)){
				code = 1;
				msg = "订单号为空!";
			}else{				
				code = 0;
				msg = "创建订单号成功";
				params.add("orderId", orderId);
			}	
			
			payListener.onCallback(code,msg, params);
		}
	}

	public void djSetPayResultListener(Context context, SsjjFNParams params,
			SsjjFNListener listener) {
		// A null listener is logged and the previous result listener is kept.
		if (listener == null) {
			logError("listener is null!");
		} else {
			resultListener = listener;
		}
	}

    public void onSetOauthData(Activity activity, String data) {
        this.activity = activity;
        try {
            JSONObject obj = new JSONObject(data);
            // The token changes only when code is 1 and 'ext' is present; other codes keep the old
            // token, while a parse error or a missing 'stoken' clears it to empty.
            if(obj.getInt("code")==1 && obj.has("ext"))
            	this.token = obj.getJSONObject("ext").getString("stoken");
        } catch (JSONException e) {
        	this.token = "";
        	LogUtil.i("get mToken fail, data: " + data);
        }
    }
}
