/*
 * Keeps a guest account for the SDK and drives its later binding to a real account. The guest
 * record is stored as an AES-encrypted JSON string in two copies, one in an app-private directory
 * and one on external storage; reads take the first copy that decrypts. Boolean flags live in
 * SharedPreferences ("tempauto") and in a second mirrored JSON file. Binding starts either from a
 * timer scheduled by onSetOauthData or from the pay check, then runs through showBindDialog, a
 * bind login, onBindLoginSuccess, an OAuth fetch, onBindCheckResult and finally startBind's task.
 * All steps share this singleton's fields, such as tempUser, currentActivity, bindUid,
 * bindPending, the tasks and the timer, and the helper objects are built with a reference to it.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.FNOauthData;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNCheckBindListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNCheckBindListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.util.Timer;

import org.json.JSONObject;

public class SsjjFNTempManager {

  private static SsjjFNTempManager instance;

  public static int CODE_START_BIND = 100;
  public static int CODE_CANCEL_BIND = 101;

  public static final String KEY_TEMP_UID = "temp_uid";
  public static final String KEY_TEMP_NAME = "temp_name";

  /**
   * Guest of the current session. hasTempLogin, checkCanPay and getBindType read it, and reset
   * sets it back to null.
   */
  TempUser tempUser = null;
  String loginTag = "";

  Activity currentActivity = null;
  SsjjFNCheckBindListener checkBindListener = null;
  String bindLoginType = "";

  private SsjjFNLogManager.TempLoginTask tempLoginTask = null;
  /**
   * Start time in milliseconds of the running guest login, or -1 when none is running; tempLogin
   * uses it for its 20-second repeat guard.
   */
  private long lastLoginTime = -1;
  private SsjjFNLogManager.TempBindTask tempBindTask = null;

  AlertDialog bindDialog = null;
  /**
   * Set while a bind dialog is up or a bind is in progress; cleared by onBindLoginSuccess and
   * reset.
   */
  boolean bindPending = false;

  SsjjFNUserListener defaultUserListener = null;
  SsjjFNUserListener tempLoginListener = new BindLoginUserListener(this);
  /**
   * Installed only for the length of logoutAdapters inside runBindLogin.
   */
  private SsjjFNUserListener bindLoginListener = new EmptyUserListener(this);
  /**
   * Uid from the bind login that onBindCheckResult binds the guest to; reset to "" only once the
   * guard checks there pass.
   */
  String bindUid = "";
  private Timer bindDelayTimer = null;

  public static SsjjFNTempManager getInstance() {
    if (instance == null) {
      instance = new SsjjFNTempManager();
    }
    return instance;
  }

  /**
   * The config value is in seconds and this returns milliseconds, e.g. bindDelay 600 gives 600000;
   * with no config item it falls back to 1800 s, i.e. 1800000 ms.
   */
  private int getBindDelayMillis() {
    SsjjFNConfig.TempUserItem item = SsjjFNConfig.getInstance().tempUserItem;
    int delay = item == null ? 1800/*30分钟*/ : item.bindDelay;
    return delay * 1000;
  }

  /**
   * Tries the internal copy before the external one and returns the first non-blank copy that
   * decrypts to non-blank text. Because loadFromJson swallows parse errors, the result can be a
   * partly filled record. Only the miss path reaches the timing log.
   */
  private TempUser readTempUser(Context context) {
    long startTime = System.currentTimeMillis();
    String[] paths = getTempFilePaths(context);
    for (String path : paths) {
      String d = SsjjFNUtility.readFile(path);
      if (isBlank(d)) {
        continue;
      }

      String res = decryptTempUser(d);
      LogUtil.i(res + "");
      if (isBlank(res)) {
        continue;
      }

      TempUser tempUser = new TempUser();
      tempUser.loadFromJson(res);
      return tempUser;
    }
    long endTime = System.currentTimeMillis();
    LogUtil.i("read " + (endTime - startTime) + "ms");
    return null;
  }

  /**
   * Any earlier timer is cancelled first, even when nothing new gets scheduled, so at most one
   * delayed bind dialog is pending at a time.
   */
  private void scheduleBindDelay(Activity activity, int delay) {
    cancelShowBindDelay();

    if (delay < 1) {
      return;
    }

    if (!hasTempLogin()) {
      LogUtil.i("checkBindDelay cancel: temp not login");
      return;
    }

    LogUtil.i("bind delay " + delay);
    // A fresh Timer is needed because a java.util.Timer cannot schedule again once cancelled.
    bindDelayTimer = new Timer();
    bindDelayTimer.schedule(new BindDelayTask(this, activity), delay);
  }

  //显示通用的绑定对话框
  private void showBindDialog(Activity activity, String msg, final SsjjFNListener listener) {
    // Any open bind dialog is closed before this one is built. The positive button and a cancel
    // both go to the given listener through helper objects, and dismissal is reported back to this
    // manager.
    currentActivity = activity;

    cancelBindDialog();
    bindPending = true;
    AlertDialog.Builder b = SsjjFNUtility.getDialogBuilder(activity);
    b.setTitle("温馨提示");
    b.setMessage(msg);
    b.setPositiveButton("立即绑定", new BindDialogClickListener(this, listener));
    b.setOnCancelListener(new BindDialogCancelListener(this, listener));
    bindDialog = b.create();
    bindDialog.setOnDismissListener(new BindDialogDismissListener(this));
    bindDialog.show();
  }

  private void startBind(Activity activity, String tempUid, String uid, SsjjFNListener listener) {
    currentActivity = activity;

    sendTempEvent("temp_bind_do");
    // Stops a running guest login so that its result cannot arrive in the middle of the bind.
    cancelTempLogin();

    FNDialog.getInstance().showLoadingDialog(currentActivity, "正在绑定...", null);

    tempBindTask = new TempBindResultTask(this, SsjjFNLogManager.getInstance(), activity, tempUid, uid, listener, tempUid);
    tempBindTask.execute();
  }

  /**
   * Writes the same encrypted text to both paths. If encryption fails, "" is written, and
   * readTempUser then treats that copy as missing.
   */
  void saveTempUser(Context context, TempUser tempUser) {
    long startTime = System.currentTimeMillis();
    String[] paths = getTempFilePaths(context);
    for (String path : paths) {
      String d = encryptTempUser(tempUser.toString());
      SsjjFNUtility.saveFile(path, d);
    }
    long endTime = System.currentTimeMillis();
    LogUtil.i("save " + (endTime - startTime) + "ms");
  }

  void onBindLoginSuccess(SsjjFNUser user) {
    bindPending = false;
    // The default listener is restored before the null check, so it is back in place on every path
    // out of this method.
    SsjjFNSDK.getInstance().setUserListener(defaultUserListener);

    if (user == null) {
      sendTempEvent("temp_bind_login_succ_user_null");
      Toast.makeText(currentActivity, "绑定失败：登录用户为空", Toast.LENGTH_SHORT).show();
      return;
    }
    sendTempEvent("temp_bind_login_succ");

    //等待用户登录绑定，若登录成功，等待服务端确认绑定，loading时间可能长点
    FNDialog.getInstance().showLoadingDialog(currentActivity, "正在绑定...", null);
    startOauthBind(currentActivity, user, new TempBindCallback(this));
  }

  /**
   * Fetches OAuth data for the newly logged-in user on a task; its result reaches the given
   * listener, a TempBindCallback when called from onBindLoginSuccess.
   */
  private void startOauthBind(Context context, SsjjFNUser user, SsjjFNListener listener) {
    sendTempEvent("temp_bind_oauth_start");

    OauthFetchTask task = new OauthFetchTask(this, user, context, listener);
    // the raw task casts its arguments to String[], so they are passed as one
    task.execute(new String[0]);
  }

  /**
   * The three guards each hide the loading dialog, log out the adapters and return without
   * clearing bindUid. Otherwise a successful check binds tempUser.tempUid to bindUid, and a failed
   * one logs out the adapters and shows msg in a confirm dialog.
   */
  void onBindCheckResult(boolean success, String msg) {
    if (isBlank(bindUid)) {
      FNDialog.getInstance().hideLoadingDialog();
      Toast.makeText(currentActivity, "绑定失败：bindUid为空", Toast.LENGTH_SHORT).show();
      LogUtil.e("bind err: bindUid is empty");
      runBindLogin(currentActivity);
      return;
    }

    if (tempUser == null) {
      FNDialog.getInstance().hideLoadingDialog();
      Toast.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
      LogUtil.e("bind err: tempUser is null");
      runBindLogin(currentActivity);
      return;
    }

    if (isBlank(tempUser.tempUid)) {
      FNDialog.getInstance().hideLoadingDialog();
      Toast.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
      LogUtil.e("bind err: tempUser.tempUid is empty");
      runBindLogin(currentActivity);
      return;
    }

    if (success) {
      //用登录的用户信息向游戏服务端请求绑定
      sendTempEvent("temp_bind_check_bind_succ");
      startBind(currentActivity, tempUser.tempUid, bindUid, new TempBindResultListener(this));
    } else {
      sendTempEvent("temp_bind_check_bind_fail");
      FNDialog.getInstance().hideLoadingDialog();
      runBindLogin(currentActivity);
      FNDialog.showConfirmDialog(currentActivity, "温馨提示", "绑定失败：" + msg, "知道了");
    }

    // Cleared so a later result cannot bind the same uid again; the early returns above skip this
    // step.
    bindUid = "";
  }

  protected void postToUiThread(final Activity activity) {
    Runnable runnable = new BindLoginThread(this, activity);
    // Runs the BindLoginThread on the UI thread of the given activity.
    activity.runOnUiThread(runnable);
  }

  /**
   * Returns the stored auto flag (default false) only when no guest session is active; during one
   * it always returns false.
   */
  public boolean checkAuto(Context context) {
    if (!hasTempLogin()) {
      return readPrefFlag(context, "tempauto", false);
    }
    return false;
  }

  /**
   * Sets the "ever normal login" flag only when no guest exists, either in memory or in either
   * stored copy.
   */
  public void checkAndSaveNormalLoginFlag(Context context) {
    TempUser user = tempUser;
    if (user == null) {
      user = readTempUser(context);
    }
    if (user == null) {
      saveEverNormalLoginFlag(context, true);
    }
  }

  public void cancelBindDialog() {
    if (bindDialog != null) {
      if (bindDialog.isShowing()) {
        bindDialog.dismiss();
      }
      bindDialog = null;
    }
  }

  public void cancelBindLogin() {
    if (tempBindTask != null) {
      tempBindTask.cancelled = true;
      // The task's own cancelled field is set even when cancel was already requested, so the task
      // can check it itself.
      if (!tempBindTask.isCancelled()) {
        tempBindTask.cancel(true);
      }
      tempBindTask = null;
    }
  }

  public void cancelShowBindDelay() {
    if (bindDelayTimer != null) {
      try {
        bindDelayTimer.cancel();
      } catch (Throwable t) {
        t.printStackTrace();
      }
      bindDelayTimer = null;
    }
  }

  /**
   * Also resets lastLoginTime to -1, which lets the 20-second guard in tempLogin pass at once.
   */
  public void cancelTempLogin() {
    if (tempLoginTask != null) {
      tempLoginTask.cancelled = true;
      if (!tempLoginTask.isCancelled()) {
        tempLoginTask.cancel(true);
      }
      tempLoginTask = null;
    }
    lastLoginTime = -1;
  }

  /**
   * Payment is blocked when the in-memory guest is unbound, or when the OAuth data marks an
   * unbound guest. With neither known, it returns true.
   */
  public boolean checkCanPay() {
    LogUtil.i("checkCanPay");
    boolean canPay = true;
    if (tempUser != null && !tempUser.hasBind) {
      canPay = false;
      LogUtil.i("temp not bind");
    }
    if (oauthData != null && oauthData.isTempUser() && !oauthData.hasBind()) {
      canPay = false;
      LogUtil.i("oauth not bind");
    }

    return canPay;
  }

  /**
   * Changes only the stored copies, not the in-memory tempUser. With no stored record it does
   * nothing.
   */
  public void clearBind(Context context) {
    TempUser user = readTempUser(context);
    if (user != null) {
      user.hasBind = false;
      saveTempUser(context, user);
    }
  }

  /**
   * Clears the auto-login preference and deletes both copies of the flag file, which drops
   * ever_normal_login and ever_temp_login together.
   */
  public void clearFlag(Context context) {
    setTempAuto(context, false);
    String[] filePaths = getEverFlagFilePaths(context);
    for (String filePath : filePaths) {
      File file = new File(filePath);
      if (file.exists()) {
        file.delete();
      }
    }
  }

  /**
   * Deletes both stored guest records; the in-memory tempUser is left as it is.
   */
  public void clearTemp(Context context) {
    String[] tempFilePaths = getTempFilePaths(context);
    for (String path : tempFilePaths) {
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
  }

  public String getBindType() {
    return tempUser == null ? "" : tempUser.bindType;
  }

  public TempUser getTempUser() {
    return tempUser;
  }

  /**
   * Checks storage, whereas hasTempLogin checks only the in-memory session.
   */
  public boolean hasTemp(Context context) {
    TempUser tempUser = readTempUser(context);
    return tempUser != null && !isBlank(tempUser.tempUid);
  }

  public boolean hasTempLogin() {
    return tempUser != null && tempUser.isAvail();
  }

  public void init(Activity activity) {
    currentActivity = activity;
  }

  public void logout() {
    LogUtil.i("temp logout");
    // Uses currentActivity as the context; if it is null, savePrefFlag only logs an error.
    setTempAuto(currentActivity, false);
    reset();
  }

  /**
   * With no config: show only when a stored guest exists and is unbound. With config enable "1":
   * hide during a guest session, hide when the stored guest is bound, show when it is unbound, and
   * with no stored guest show unless a normal login ever happened. With any other enable value:
   * show only for a stored unbound guest. Example: enable "1", no guest file, ever_normal_login
   * true, so the result is false.
   */
  public boolean needShowTempLoginButton(Activity activity) {
    LogUtil.i("needShowTempLoginButton");
    boolean result = false;

    SsjjFNConfig.TempUserItem item = SsjjFNConfig.getInstance().tempUserItem;
    TempUser user = tempUser;
    if (item == null) {
      LogUtil.i("not get cfg");
      if (user == null) {
        user = readTempUser(activity);
      }
      if (user != null) {
        if (user.hasBind) {
          LogUtil.i("has bind");
        } else {
          LogUtil.i("not bind");
          result = true;
        }
      } else {
        LogUtil.i("no temp");
      }
    } else {
      if ("1".equalsIgnoreCase(item.enable)) {
        if (hasTempLogin()) {
          LogUtil.i("bindding");
        } else {
          if (user == null) {
            user = readTempUser(activity);
          }
          if (user != null && user.hasBind) {
            LogUtil.i("has bind");
            result = false;
          } else {
            if (user == null) {
              boolean ever = readEverNormalLoginFlag(activity);
              if (ever) {
                LogUtil.i("has normal login");
              } else {
                result = true;
              }
            } else {
              result = true;
            }
          }
        }
      } else {
        LogUtil.i("cfg disable");
        if (user == null) {
          user = readTempUser(activity);
        }
        if (user != null && !user.hasBind) {
          result = true;
          LogUtil.i("has temp not bind");
        } else {
          LogUtil.i("no temp yet");
        }
      }
    }

    return result;
  }

  /**
   * Ignored unless a guest is logged in; otherwise the result is handed to a TempManagerTask on
   * the UI thread, and it is dropped when no activity is known.
   */
  public void onSetCheckBindResult(boolean bind, String msg) {
    if (!hasTempLogin()) {
      LogUtil.i("onSetCheckBindResult cancel: temp not login");
      return;
    }

    if (currentActivity != null) {
      TempManagerTask task = new TempManagerTask(this, bind, msg);
      currentActivity.runOnUiThread(task);
    }
  }

  /**
   * Last OAuth payload from onSetOauthData; checkCanPay reads it, and reset does not clear it.
   */
  FNOauthData oauthData = null;

  /**
   * Acts only during a guest session, and schedules the delayed bind dialog only when the payload
   * marks an unbound guest.
   */
  public void onSetOauthData(Activity activity, String oauthJson) {
    if (!hasTempLogin()) {
      LogUtil.i("temp setOauthData cancel: temp not login");
      return;
    }

    LogUtil.i("temp setOauthData");
    oauthData = new FNOauthData(oauthJson);
    if (oauthData.isTempUser() && !oauthData.hasBind()) {
      scheduleBindDelay(activity, getBindDelayMillis());//正常触发逻辑
    }
  }

  /**
   * Reads from the mirrored JSON flag file; the first copy that parses decides, and a missing key
   * gives false.
   */
  public boolean readEverNormalLoginFlag(Context context) {
    return readFlagFromFile(context, "ever_normal_login", false);
  }

  public boolean readEverTempLoginFlag(Context context) {
    return readFlagFromFile(context, "ever_temp_login", false);
  }

  /**
   * Stops the timer and both tasks; the dialog and the session fields are left alone.
   */
  public void release() {
    cancelShowBindDelay();
    cancelTempLogin();
    cancelBindLogin();
  }

  public void reset() {
    tempUser = null;
    // Sets loginTag to null rather than "". oauthData and bindUid are kept.
    loginTag = null;
    bindPending = false;
  }

  public void saveEverNormalLoginFlag(Context context, boolean value) {
    saveFlagToFile(context, "ever_normal_login", value);
  }

  public void saveEverTempLoginFlag(Context context, boolean value) {
    saveFlagToFile(context, "ever_temp_login", value);
  }

  public void setBindLoginType(String type) {
    bindLoginType = type;
  }

  public void setCheckBindListener(SsjjFNCheckBindListener listener) {
    checkBindListener = new SsjjFNCheckBindListenerImpl(listener);
  }

  public void setTempAuto(Context context, boolean auto) {
    savePrefFlag(context, "tempauto", auto);
  }


  /**
   * Differs from showBindDelayDialog only in message, logged event and start listener.
   */
  protected void showPayBindDialog(Activity activity) {
    String msg = FNMsg.MSG_BIND_WHEN_PAY;
    sendTempEvent("temp_show_bind_dlg_pay");
    showBindDialog(activity, msg, new BindStartListener(this, activity));
  }

  void showBindDelayDialog(Activity activity) {
    String msg = FNMsg.MSG_BIND_DELAY;
    sendTempEvent("temp_show_bind_dlg_delay");
    showBindDialog(activity, msg, new BindStartFallbackListener(this, activity));
  }

  protected void sendTempEvent(String event) {
    sendTempEvent(event, "");
  }

  /**
   * With a non-blank userId the channel becomes "<channel>#<userId>", e.g. "abc" and "42" give
   * "abc#42".
   */
  protected void sendTempEvent(String event, String userId) {
    String channelCode = SsjjFNLogManager.getInstance().getChannel();
    if (!isBlank(userId)) {
      channelCode = SsjjFNLogManager.getInstance().getChannel() + "#" + userId;
    }
    LogUtil.i("send " + event + " -> " + userId);
    SsjjFNLogManager.getInstance().sendEvent(currentActivity, SsjjFNLogManager.fnPlatId, event, channelCode);
  }

  public void tempLogin(Activity activity, SsjjFNListener listener) {
    tempLogin(activity, false, listener);
  }

  /**
   * A second call within 20 s of a running login only shows a toast: a start at 0 ms blocks a call
   * at 15000 ms, while a call at 25000 ms goes on and cancels the old task. The local tempUser
   * hides the field and is read from storage after reset. A stored record that is already bound
   * ends with callback code 1 and no request.
   */
  public void tempLogin(Activity activity, boolean isAuto, SsjjFNListener listener) {
    currentActivity = activity;
    long now = System.currentTimeMillis();
    if (lastLoginTime > 0 && now - lastLoginTime < 20 * 1000 && tempLoginTask != null) {
      Toast.makeText(activity, "正在登录，请稍候...", Toast.LENGTH_SHORT).show();
      return;
    }
    reset();
    TempUser tempUser = readTempUser(activity);
    String msg;
    if (tempUser == null) {
      msg = "temp_login_start_first";
    } else {
      if (isAuto) {
        msg = "temp_login_start_auto";
      } else {
        msg = "temp_login_start";
      }
    }
    sendTempEvent(msg);
    if (tempUser != null && tempUser.hasBind) {
      sendTempEvent("temp_login_fail_local_has_bind");
      if (listener != null) {
        listener.onCallback(1, "游客帐号已被绑定，请用绑定的帐号登录~", null);
      }
      return;
    }
    cancelTempLogin();
    FNDialog.getInstance().showLoadingDialog(currentActivity, "游客登录中...", new TempLoginCancelListener(this, listener));
    // Must come after cancelTempLogin, which sets lastLoginTime to -1.
    lastLoginTime = System.currentTimeMillis();
    tempLoginTask = new TempLoginResultTask(this, SsjjFNLogManager.getInstance(), activity, tempUser == null ? "" : tempUser.tempUid, listener, activity, tempUser);
    tempLoginTask.execute();
  }

  private void savePrefFlag(Context context, String key, boolean flag) {
    if (context != null) {
      SharedPreferences pref = context.getSharedPreferences("fntempinfo", Context.MODE_PRIVATE);
      // commit writes synchronously, so the flag is on disk when this returns.
      pref.edit().putBoolean(key, flag).commit();
    } else {
      LogUtil.e("save pref err: context is null");
    }
  }

  private boolean readPrefFlag(Context context, String key, boolean def) {
    // Needs a non-null context.
    SharedPreferences pref = context.getSharedPreferences("fntempinfo", Context.MODE_PRIVATE);
    return pref.getBoolean(key, def);
  }

  //------------- helper methods
  private boolean isBlank(String str) {
    // The literal "null" counts as blank in any case, e.g. "NULL"; whitespace-only text counts as
    // blank too.
    if (str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null")) {
      return true;
    }
    return false;
  }

  private String getInternalDir(Context context) {
    // The directory is the app-private dir plus a suffix from SsjjFNUtility.decodeStr, and it is
    // created when missing.
    String dir = context.getDir(SsjjFNUtility.decodeStr(""), Context.MODE_PRIVATE).getAbsolutePath();
    dir += SsjjFNUtility.decodeStr("");
    File file = new File(dir);
    if (!file.exists()) {
      file.mkdirs();
    }
    return dir;
  }

  private String getExternalDir(Context context) {
    // The directory is under the external storage root with a suffix from SsjjFNUtility.decodeStr,
    // and it is created when missing.
    String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
    dir += SsjjFNUtility.decodeStr("");
    File file = new File(dir);
    if (!file.exists()) {
      file.mkdirs();
    }
    return dir;
  }

  // the same file is kept both in the app's private dir and on external storage
  private String[] getTempFilePaths(Context context) {
    String name = getTempFileName(context);
    String dir1 = getInternalDir(context);
    String dir2 = getExternalDir(context);
    // Index 0 is the internal copy and index 1 the external one; readers try them in that order.
    String[] paths = new String[2];
    paths[0] = dir1 + "/" + name;
    paths[1] = dir2 + "/" + name;
    return paths;
  }

  private String getTempFileName(Context context) {
    // The name is md5 of gameId, "t", platformId, "d" and the device id, plus ".0". The flag file
    // uses "u" and ".1", so the two files get different names for the same game and device.
    String name = SsjjFNUtility.md5(FNConfig.fn_gameId + "t" + FNConfig.fn_platformId + "d" + SsjjFNLogManager.getInstance().getmDid());
    name += ".0";
    return name;
  }

  private String getEverFlagFileName(Context context) {
    String name = SsjjFNUtility.md5(FNConfig.fn_gameId + "u" + FNConfig.fn_platformId + "d" + SsjjFNLogManager.getInstance().getmDid());
    name += ".1";
    return name;
  }

  private String[] getEverFlagFilePaths(Context context) {
    String name = getEverFlagFileName(context);
    String dir1 = getInternalDir(context);
    String dir2 = getExternalDir(context);
    String[] paths = new String[2];
    paths[0] = dir1 + "/" + name;
    paths[1] = dir2 + "/" + name;
    return paths;
  }

  /**
   * Each copy is read, changed and written on its own. A blank or corrupt copy is replaced by a
   * new object that holds only this key, so the other flag is lost in that copy.
   */
  private void saveFlagToFile(Context context, String key, boolean flag) {

    String[] paths = getEverFlagFilePaths(context);
    for (String path : paths) {
      String d = SsjjFNUtility.readFile(path);
      JSONObject json = null;
      if (!isBlank(d)) {
        try {
          json = new JSONObject(d);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
      if (json == null) {
        json = new JSONObject();
      }
      try {
        json.put(key, flag);
      } catch (Throwable t) {
        t.printStackTrace();
      }
      // json is never null at this point, so the JSON text is always what gets saved.
      d = json == null ? "" : json.toString();
      SsjjFNUtility.saveFile(path, d);
    }
  }

  /**
   * A blank or unparseable copy falls through to the next one. If both fail, def is returned.
   */
  private boolean readFlagFromFile(Context context, String key, boolean def) {
    String[] paths = getEverFlagFilePaths(context);
    for (String path : paths) {
      String d = SsjjFNUtility.readFile(path);
      if (!isBlank(d)) {
        try {
          JSONObject json = new JSONObject(d);
          boolean rtn = def;
          if (json.has(key)) {
            rtn = json.getBoolean(key);
          }
          return rtn;
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
    return def;
  }

  private String encryptTempUser(String info) {
    String result = "";
    try {
      // The key is the first 8 hex chars of md5(device id + gameId + platformId + "s"), so a
      // record only decrypts with the same device id and ids.
      String pwd = SsjjFNUtility.md5(SsjjFNLogManager.getInstance().getmDid() + FNConfig.fn_gameId + FNConfig.fn_platformId + "s");
      pwd = pwd.substring(0, 8);
      result = SsjjFNUtility.encryptAES(info, pwd);
    } catch (Throwable t) {
      LogUtil.e("err: " + t.getMessage());
    }
    return result;
  }

  private String decryptTempUser(String info) {
    String result = "";
    try {
      String pwd = SsjjFNUtility.md5(SsjjFNLogManager.getInstance().getmDid() + FNConfig.fn_gameId + FNConfig.fn_platformId + "s");
      pwd = pwd.substring(0, 8);
      // Returns "" on any failure, and readTempUser then treats that copy as missing.
      result = SsjjFNUtility.decryptAES(info, pwd);
    } catch (Throwable t) {
      LogUtil.e("err: " + t.getMessage());
    }
    return result;
  }

  /**
   * bindLoginListener is installed only around logoutAdapters, so logout callbacks raised during
   * that call go to it; the default listener is restored right after.
   */
  void runBindLogin(Activity activity) {
    SsjjFNSDK.getInstance().setUserListener(bindLoginListener);
    SsjjFNSDK.getInstance().logoutAdapters(activity);
    SsjjFNSDK.getInstance().setUserListener(defaultUserListener);
  }

  /**
   * Guest record that is written to and read from the encrypted files as JSON.
   */
  public static class TempUser {

    public String tempUid = "";
    public String tempName = "";
    public String bindType = "";
    public boolean hasBind = false;

    /**
     * Keys are read in order and the first missing one stops the rest: a record without "hasBind"
     * keeps the default hasBind and bindType.
     */
    void loadFromJson(String content) {
      try {
        JSONObject json = new JSONObject(content);
        tempUid = json.getString("tempUid");
        tempName = json.getString("tempName");
        hasBind = json.getBoolean("hasBind");
        bindType = json.getString("bindType");
      } catch (Throwable t) {
        LogUtil.i("err: " + t.getMessage());
      }
    }

    public boolean isAvail() {
      // Applies the same blank rule as isBlank, so a uid of "null" is not valid.
      return tempUid != null && tempUid.trim().length() > 0 && !tempUid.equalsIgnoreCase("null");
    }

    @Override
    public String toString() {
      // Writes the same keys that loadFromJson reads.
      JSONObject json = new JSONObject();
      try {
        json.put("tempUid", tempUid);
        json.put("tempName", tempName);
        json.put("hasBind", hasBind);
        json.put("bindType", bindType);
      } catch (Throwable t) {
        LogUtil.i("err: " + t.getMessage());
      }
      return json.toString();
    }
  }
}
