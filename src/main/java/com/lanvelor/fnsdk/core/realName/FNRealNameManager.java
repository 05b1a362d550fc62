/*
 * Holds the SDK-wide anti-addiction and real-name state and forwards most calls to
 * RealNameManager. initRealName installs an FNRealNameDataProvider for the user and a
 * ChenMiCallbackHandler as listener. openAntiAddiction with params stores age, uid and play
 * limits. When the age is below 18 and a mode flag is on, it writes those limits into
 * RealNameCore's config and starts ChenMiManager. The static mAge is shared with the charge-check
 * hook and with checkPayRealName, which lets players aged 18 or over pay without asking the
 * server.
 */
package com.lanvelor.fnsdk.core.realName;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FNRealNameManager {
   public static final String FUNC_CANCELCUSTOMREALNAME = "cancelCustomRealName";
   public static final String FUNC_GETREALNAMEINFO = "getRealNameInfo";
   public static final String FUNC_SETCALLBACKREALNAMESTATELISTENER = "setCallbackRealNameStateListener";
   public static final String FUNC_SUBMITCUSTOMREALNAMEINFO = "submitCustomRealNameInfo";
   public static final int STATE_AGE_NOT_ALLOW_PAY = 2;
   public static final int STATE_ALLOW_PAY = 1;
   public static final int STATE_OPEN_ADTI_ADDICTION = 5;
   public static final boolean USE_FN_HEART_BEAT = true;
   /**
    * Static age string shared with ChargeCheckBeforeRequest. release sets it to empty, and it is
    * parsed with Integer.valueOf wherever it is compared with 18.
    */
   public static String mAge;
   private String endTime;
   private ArrayList<String> tipsList;
   private String uid;
   private String realNameJson;
   SsjjFNListener realNameListener;
   public SsjjFNListener mChenmiListener;
   SsjjFNListener callbackStateListener;
   /**
    * Both default to true and are overwritten from the game's params by
    * setCallbackAntiAddictionStateListener.
    */
   public boolean isUseSDKTipDialog = true;
   public boolean isUseSDKLogout = true;
   /**
    * Set through setIsOnlyOpenAnti. Together with onlyOpenClientAnti it decides whether
    * openAntiAddiction starts the timer.
    */
   private boolean onlyOpenAnti = false;
   private boolean onlyOpenClientAnti = false;
   private boolean notCheckPay = false;
   private boolean tempMode = false;
   /**
    * -1 means "not supplied". The no-argument openAntiAddiction copies a limit into the ChenMi
    * config only when it differs from -1, so the config keeps its own value otherwise.
    */
   private long playTime = -1L;
   private double visitorPlayTime = -1.0D;
   private long visitorGap = -1L;
   private String startTime;

   private FNRealNameManager() {
   }

   /**
    * The enum holder creates the instance during class initialization, so the JVM makes creation
    * thread-safe without locking.
    */
   public static FNRealNameManager getInstance() {
      return FNRealNameManager.SingletonHolder.INSTANCE.getInstance();
   }

   public void cancelCustomRealName(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
      RealNameManager.getInstance().cancelCustomRealName();
   }

   public void checkLoginRealName(RealNameCheckCallback<Integer> callback) {
      RealNameManager.getInstance().checkLoginRealName(callback);
   }

   /**
    * Decides whether a payment may go ahead. Pay checks turned off, or an age of 18 or over, allow
    * it at once with payState 1 and code -1. Otherwise RealNameManager is asked and the answer
    * goes through PayVerifyCallback.
    */
   public void checkPayRealName(Activity activity, String money, SsjjFNListener listener) {
      try {
         if (this.notCheckPay) {
            LogUtil.i("不需要充值校验");
            if (listener != null) {
               SsjjFNParams result = new SsjjFNParams();
               StringBuilder payState = new StringBuilder();
               payState.append("");
               payState.append(RealNameManager.STATE_ALLOW_PAY);
               result.put("payState", payState.toString());
               listener.onCallback(-1, "不需要充值校验", result);
            }

            return;
         }

         if (TextUtils.isEmpty(mAge) || Integer.valueOf(mAge) < 18) {
            // Money is rounded up to whole units, so "6.01" becomes 7. intValueExact throws when
            // the value is beyond int range.
            RealNameManager.getInstance().checkPayRealName(new BigDecimal(money).setScale(0, RoundingMode.CEILING).intValueExact(), new PayVerifyCallback(this, listener));
            return;
         }

         if (listener != null) {
            LogUtil.i("年龄大于18允许充值");
            SsjjFNParams result = new SsjjFNParams();
            StringBuilder payState = new StringBuilder();
            payState.append("");
            payState.append(RealNameManager.STATE_ALLOW_PAY);
            result.put("payState", payState.toString());
            listener.onCallback(-1, "年龄大于18允许充值", result);
         }
      } catch (Exception e) {
         e.printStackTrace();
         SsjjFNParams result = new SsjjFNParams();
         StringBuilder payState = new StringBuilder();
         payState.append("");
         payState.append(STATE_AGE_NOT_ALLOW_PAY);
         result.put("payState", payState.toString());
         if (listener != null) {
            listener.onCallback(-1, "函数报错", result);
         }
      }

   }

   public boolean getIsOnlyOpenAnti() {
      return this.onlyOpenAnti;
   }

   public String getRealNameJsonString() {
      return this.realNameJson;
   }

   /**
    * Calls release first so the previous user's age, uid and flag are dropped before the new
    * provider and listener are set. init receives the new uid and an argument of 1.
    */
   public void initRealName(Context context, String uid, String extra) {
      this.release();
      RealNameManager.getInstance().setRealNameProvider(new FNRealNameDataProvider(context, uid));
      RealNameManager.getInstance().init(context, 1, uid, false, "");
      RealNameManager.getInstance().setChenMiListener(new ChenMiCallbackHandler(this, context));
   }

   public void onPause() {
      RealNameManager.getInstance().onPause();
   }

   /**
    * Throwable is caught so a failure inside the real-name module's resume does not propagate to
    * the caller.
    */
   public void onResume() {
      try {
         RealNameManager.getInstance().onResume();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Starts the ChenMi timer from stored state. It does nothing while the age is empty. For 18 or
    * over it only stops the timer. Under 18 it stops the timer, copies the stored limits and tips
    * into the shared config, and starts in guest or normal mode.
    */
   public void openAntiAddiction() {
      if (!TextUtils.isEmpty(mAge)) {
         if (!TextUtils.isEmpty(mAge) && Integer.valueOf(mAge) >= 18) {
            LogUtil.i("已经成年，不进入防沉迷");
            ChenMiManager.getInstance2().stop();
         } else if (Integer.valueOf(mAge) < 18) {
            ChenMiManager.getInstance2().stop();
            String mode;
            if (this.tempMode) {
               mode = "guest";
            } else {
               mode = "normal";
            }

            if (!TextUtils.isEmpty(this.startTime)) {
               RealNameCore.getInstance().getConfig().chenMiConfig.startTime = this.startTime;
            }

            if (!TextUtils.isEmpty(this.endTime)) {
               RealNameCore.getInstance().getConfig().chenMiConfig.endTime = this.endTime;
            }

            if (this.playTime != -1L) {
               RealNameCore.getInstance().getConfig().chenMiConfig.normalMinutes = this.playTime;
            }

            if (this.visitorGap != -1L) {
               RealNameCore.getInstance().getConfig().chenMiConfig.guestDays = this.visitorGap;
            }

            if (this.visitorPlayTime != -1.0D) {
               RealNameCore.getInstance().getConfig().chenMiConfig.guestHours = this.visitorPlayTime;
            }

            ArrayList<String> tips = this.tipsList;
            if (tips != null && tips.size() > 0) {
               RealNameCore.getInstance().getConfig().tipsList = this.tipsList;
            }

            // The config's login time marks the session start. 0 means none was recorded, so the
            // current time in seconds is used instead.
            long configTimestamp = RealNameCore.getInstance().getConfig().loginTime;
            long startTimestamp = configTimestamp;
            if (configTimestamp == 0L) {
               startTimestamp = System.currentTimeMillis() / 1000L;
            }

            ChenMiManager.getInstance2().start(mode, this.uid, RealNameCore.getInstance().getConfig().chenMiConfig, startTimestamp);
         }
      }

   }

   /**
    * Reads the game's anti-addiction settings from params. Parse errors are printed and skipped,
    * but age and uid are still stored and the start decision still runs.
    */
   public void openAntiAddiction(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
      String age = params.get("age");
      String userId = params.get("uid");

      try {
         // Each call overwrites the mode flags and start/end times, and a missing playTime resets
         // the limit to -1.
         this.tempMode = params.get("isTemp", false);
         this.notCheckPay = params.get("IsNotCheckPay", false);
         this.startTime = params.get("startTime");
         this.endTime = params.get("endTime");

         long parsedPlayTime;
         if (TextUtils.isEmpty(params.get("playTime"))) {
            parsedPlayTime = -1L;
         } else {
            parsedPlayTime = Long.parseLong(params.get("playTime"));
         }

         this.playTime = parsedPlayTime;
         // Visitor limits are read only in temp mode. In normal mode they keep their previous
         // values.
         if (this.tempMode) {
            double parsedVisitorPlayTime;
            if (TextUtils.isEmpty(params.get("visitorPlayTime"))) {
               parsedVisitorPlayTime = -1.0D;
            } else {
               parsedVisitorPlayTime = Double.valueOf(params.get("visitorPlayTime"));
            }

            this.visitorPlayTime = parsedVisitorPlayTime;
            if (!TextUtils.isEmpty(params.get("visitorGap"))) {
               this.visitorGap = Long.parseLong(params.get("visitorGap"));
            } else {
               this.visitorGap = -1L;
            }
         }

         // the tips list is only read when the values above parsed without error
         try {
            this.tipsList = (ArrayList<String>)params.getObj("tipsList");
         } catch (Exception ignored) {
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Age is stored even when empty, which keeps the no-argument openAntiAddiction from
      // starting. For example, "20" stops the timer here, while "15" may start it below.
      mAge = age;
      this.uid = userId;
      if (!TextUtils.isEmpty(age) && Integer.valueOf(mAge) >= 18) {
         LogUtil.i("已经成年，不进入防沉迷");
         ChenMiManager.getInstance2().stop();
      } else {
         boolean clientAntiOnly = params.get("isOnlyOpenClientAnti", false);
         this.onlyOpenClientAnti = clientAntiOnly;
         // Starts only if the game asked for client-only anti-addiction or setIsOnlyOpenAnti(true)
         // was called earlier. Otherwise it only logs.
         if (clientAntiOnly || this.onlyOpenAnti) {
            this.openAntiAddiction();
         } else {
            LogUtil.i("==================config接口还没初始化完成不开启防沉迷====================");
         }
      }

   }

   /**
    * Releases the module and clears age, uid and onlyOpenAnti. The play limits, mode flags,
    * listeners and stored config JSON are kept.
    */
   public void release() {
      RealNameManager.getInstance().release();
      mAge = "";
      this.uid = "";
      this.onlyOpenAnti = false;
   }

   public void sendCreateRoleEvent() {
      RealNameManager.getInstance().sendCreateRoleEvent();
   }

   public void sendEnterGameEvent() {
      RealNameManager.getInstance().sendEnterGameEvent();
   }

   public void sendLoginFinishEvent() {
      RealNameManager.getInstance().sendLoginFinishEvent();
   }

   public void sendOpenEvent(Context context) {
      RealNameManager.getInstance().sendOpenEvent(context);
   }

   public void sendRealNameFinishEvent() {
      RealNameManager.getInstance().sendRealNameFinishEvent();
   }

   /**
    * Settings apply only when the SDK reports FN_setChenMiListener support. A null listener keeps
    * the previous one.
    */
   public void setCallbackAntiAddictionStateListener(Activity activity, SsjjFNParams params, SsjjFNListener mChenmiListener) {
      if (SsjjFNSDK.getInstance().isSurportFunc("FN_setChenMiListener")) {
         this.isUseSDKTipDialog = params.get("isUseSDKTipDialog", true);
         this.isUseSDKLogout = params.get("isUseSDKLogout", true);
         if (mChenmiListener != null) {
            this.mChenmiListener = mChenmiListener;
         }
      }

   }

   public void setIsOnlyOpenAnti(boolean onlyOpenAnti) {
      this.onlyOpenAnti = onlyOpenAnti;
   }

   /**
    * Keeps only the realname object of the config JSON, as a string read by the provider's
    * loginInit. Empty input, bad JSON or a missing realname key leave the previous value.
    */
   public void setRealNameJsonString(String json) {
      if (!TextUtils.isEmpty(json)) {
         try {
            JSONObject object = new JSONObject(json);
            if (object.has("realname")) {
               this.realNameJson = object.getJSONObject("realname").toString();
            }
         } catch (JSONException e) {
            LogUtil.e("config err" + json);
         }
      }

   }

   /**
    * Stores the listener in one of two slots chosen by funcName; any other name stores none. It
    * then sets custom UI mode to the inverse of isUseSDKRealNameDialog (default true) and
    * registers a result callback. Exceptions are swallowed.
    */
   public void setRealNameStateListener(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
      try {
         if (!funcName.equals("getRealNameInfo")) {
            if (funcName.equals("setCallbackRealNameStateListener")) {
               this.callbackStateListener = listener;
            }
         } else {
            this.realNameListener = listener;
         }

         Boolean useSdkDialog = Boolean.valueOf(true);
         if (params != null) {
            useSdkDialog = params.get("isUseSDKRealNameDialog", Boolean.valueOf(true));
         }

         StringBuilder message = new StringBuilder();
         message.append("是否用fnsdk实名制认证ui:");
         message.append(useSdkDialog);
         LogUtil.i(message.toString());
         RealNameManager.getInstance().setCustomRealName(!useSdkDialog.booleanValue());
         RealNameManager.getInstance().setIRealNameCallBack(new RealNameResultCallback(this));
      } catch (Exception ignored) {
      }
   }

   /**
    * Passes the name and idNumber values from params straight to the real-name module. The
    * activity, funcName and listener are not used.
    */
   public void submitCustomRealNameInfo(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
      String name = params.get("name");
      String idNumber = params.get("idNumber");
      RealNameManager.getInstance().submitCustomRealNameInfo(name, idNumber);
   }

   private enum SingletonHolder {
      INSTANCE;

      private FNRealNameManager manager;

      private SingletonHolder() {
         this.manager = new FNRealNameManager();
      }

      public FNRealNameManager getInstance() {
         return this.manager;
      }
   }
}
