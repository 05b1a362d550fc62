/*
 * Keeps one device identifier (did) per install stable by holding it in memory and mirroring a
 * signed JSON copy to SharedPreferences and to several files on external storage. init must run
 * first to build the file paths. getFNDid then loads the first trustworthy copy (legacy files,
 * then current files, then preferences) and either finishes at once with an IMEI-based record or
 * hands off to the OAID lookup. refreshDid and changeDid later update the shared didData and push
 * it to the log and channel environments. Files are trusted only when their salted MD5 signature
 * checks out and their copies agree.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.cg.FnSecPkgBase64;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.FileUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.common.file.FNFileUtils;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存did的管理类
 */

public class FNDidCacheManager {
  // 默认did
  public static final String DEFAULT_VALUE = "0000000000000";
  /**
   * Second placeholder, in all-zero UUID form. isDidValid rejects both placeholders, ignoring
   * case.
   */
  public static final String DEFAULT_VALUE_2 = "00000000-0000-0000-0000-000000000000";
  private static FNDidCacheManager instance = null;

  /**
   * Salt mixed into every signature by sign. It is computed once, when the class loads.
   */
  private static final String signSalt = FnSecPkgBase64.decodeSs4("");

  /**
   * Legacy file locations built directly under the external storage root. readCachedDidInfo reads
   * them, but nothing here writes them.
   */
  private String[] cachePaths;
  /**
   * Three file copies used when scoped storage is off. init leaves this null otherwise.
   */
  private String[] sdCardPaths;
  /**
   * Three rows of three candidate files for scoped storage. Each row holds one copy, in the first
   * column that exists or can be written.
   */
  private String[][] scopeStoragePaths;
  private Context appContext;

  /**
   * In-memory record shared by getFNDid, refreshDid, changeDid and getOiad. It stays null until
   * getFNDid runs.
   */
  FNSaveDidInfo.FNDidData didData; // 有可能不是最终的did类包含了fnDid、fnImei、fnOaid

  public static FNDidCacheManager getInstance() {
    if (instance == null) {
      instance = new FNDidCacheManager();
    }
    return instance;
  }

  /**
   * Returns the in-memory record, which is null before getFNDid has set it.
   */
  public FNSaveDidInfo.FNDidData getDidData() {
    if(didData != null){
      return didData;
    }
    LogUtil.e("");
    return didData;
  }

  /**
   * 初始化，作用；
   * 1.拿到全局Context
   * 2.根据androidApi应用要使用的存储区域地址集合
   * 3.缓存地址集合
   *
   * @param app activity
   */
  public void init(Activity app) {
    appContext = app;
    //区分是否开启分区存储
    boolean scopeStorage = FNFileUtils.isOpenScopeStorage(app);
    if (scopeStorage) {
      //分区存储下的路径
      scopeStoragePaths = new String[3][3];
      scopeStoragePaths[0][0] = buildSoPath(appContext, "1"); //分区存储下为mp3
      scopeStoragePaths[0][1] = buildSoPath(appContext, "2");
      scopeStoragePaths[0][2] = buildSoPath(appContext, "3");
      scopeStoragePaths[1][0] = buildPngPath(appContext, "1");
      scopeStoragePaths[1][1] = buildPngPath(appContext, "2");
      scopeStoragePaths[1][2] = buildPngPath(appContext, "3");
      scopeStoragePaths[2][0] = buildJpgPath(appContext, "1");
      scopeStoragePaths[2][1] = buildJpgPath(appContext, "3");
      scopeStoragePaths[2][2] = buildJpgPath(appContext, "3");
    }else {
      //正常创建路径
      sdCardPaths = new String[3];
      sdCardPaths[0] = buildSoPath(app, "1"); //非分区存储
      sdCardPaths[1] = buildPngPath(app, "2");
      sdCardPaths[2] = buildJpgPath(app, "3");
    }
    // Legacy paths are built on every call, whatever the storage mode, so old files can still be
    // found and read.
    cachePaths = new String[3];
    cachePaths[0] = buildSdCardPath(SsjjFNUtility.dd(""), SsjjFNUtility.md5("fnsdk"),
        SsjjFNUtility.md5("fnfiles"), "1", "so");
    cachePaths[1] = buildSdCardPath(SsjjFNUtility.dd(""), SsjjFNUtility.md5(""),
        SsjjFNUtility.md5("ssjjfiles"), "2", "png");

    cachePaths[2] = buildSdCardPath(SsjjFNUtility.dd(""), SsjjFNUtility.md5("fnssjj"),
        SsjjFNUtility.md5(""), "3", "jpg");
  }


  /**
   * 初始化DIDdata获取和保存强制回调
   * @param context
   * @param cb
   */
  public void getFNDid(Context context, final IDiDDataCallback cb) {
    // A null context yields no cached record.
    FNSaveDidInfo oldInfo = readCachedDidInfo(context);
    // 缓存文件存在,保存着之前的DID
    if (oldInfo != null && oldInfo.mData != null && isDidValid(oldInfo.mData.did)) {
      didData = oldInfo.mData;
      LogUtil.i("did获取来自缓存");
    }
    // 判断是否允许获取OIAD
    if (EnvConfigRes.needGetOAID
        && (EnvConfigRes.canGetOAIDInOldDevice || Build.VERSION.SDK_INT >= 26)) {
      // 调用接口获取OAID
      ImeiOaidProvidrManager.getInstance().getImeiOaid((Activity) context,
          new DidSaveCallback(this, context, cb));

    } else { // 不需要oaid
      // Without OAID the IMEI stands in. A valid cached did is kept, and only its imei and oaid
      // fields are refreshed in memory, without saving.
      LogUtil.i("==不获取oaid==");
      String imei = SsjjFNUtility.getDeviceId(context);
      if (didData != null && isDidValid(didData.getDid())) {
        didData.imei = imei;
        didData.oaid = DEFAULT_VALUE;
      } else {
        // With no usable cache, a new record uses the IMEI as both did and imei, typed IMEI, with
        // the placeholder oaid.
        String dt = FNDIDLogConfig.DidType.IMEI.value();
        String t = System.currentTimeMillis() + "";
        FNSaveDidInfo info = new FNSaveDidInfo(t, imei, imei, DEFAULT_VALUE, dt);
        // Only a valid IMEI is persisted. An invalid one still becomes the in-memory did, which
        // refreshDid can later replace with a valid OAID.
        if (isDidValid(imei)) {
          saveData2Cache(context, info);
        }
        didData = info.mData;
      }
      String message = "获取成功";
      // In this branch the callback runs synchronously, on the caller's thread.
      if (cb != null) {
        cb.onSucceed(message, didData);
      }
    }
  }

  /**
   * Returns the first copy that passes isInfoValid, in the order legacy files, current files,
   * preferences. The preference copy is returned even when it is invalid. Null comes back when the
   * context is null or nothing is stored.
   */
  private FNSaveDidInfo readCachedDidInfo(Context context) {
    // 获取3个地方的数据：1.老版本设备中记录的数据，2.存储到sd上的did数据，3.sharedPre 记录的did
    if (context != null) {
      // getDataFromSdCard returns null unless every legacy file holds the same signed did.
      FNSaveDidInfo sdCardInfo = getDataFromSdCard(cachePaths);
      if (isInfoValid(sdCardInfo)) {
        LogUtil.i("get get fn did from old file");
        return sdCardInfo;
      }
      // 读取文件存储的数据
      boolean scopeStorage = FNFileUtils.isOpenScopeStorage(context);
      if (scopeStorage) {
        sdCardInfo = getDataFromSdCardInScopeStorage(scopeStoragePaths);
      } else {
        sdCardInfo = getDataFromSdCard(sdCardPaths);
      }

      if (isInfoValid(sdCardInfo)) {
        LogUtil.i("get get fn did from new file");
        return sdCardInfo;
      }

      // sharedPre
      String res = SharePrefUtils.getStringParam(context, "", "sp_key_data", "");
      LogUtil.i("get fn did from sp " + res);
      if (!TextUtils.isEmpty(res)) {
        JSONObject json = null;
        try {
          json = new JSONObject(res);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        LogUtil.i("解析有问题吗");
        FNSaveDidInfo sharedPrefInfo = new FNSaveDidInfo().parseJson(json);
        if (isInfoValid(sharedPrefInfo)) {
          LogUtil.i("==重新保存到sd卡==");
          // A valid preference copy is written back to the non-scoped file paths so later reads
          // can find it there.
          saveToSdCards(res);
        }
        return sharedPrefInfo;
      }
    }
    return null;
  }

  /**
   * @param context
   * @param data 缓存到各个平台
   */
  public void saveData2Cache(Context context, FNSaveDidInfo data) {
    if (context == null || data == null) {
      return;
    }
    // Every location stores the whole signed record, timestamp and signature included.
    String dataString = data.toJson().toString();
    if (!TextUtils.isEmpty(dataString)) {
      LogUtil.i("save did to sp：" + dataString);
      // SharedPreferences are always written. The file copies also need read/write storage
      // permission.
      SharePrefUtils.setStringParam(context, "", "sp_key_data", dataString);
      if (PermissionMgr.getInstance().checkRWPermission(context)) {
        boolean scopeStorage = FNFileUtils.isOpenScopeStorage(context);
        if (scopeStorage) {
          saveToScopeStorage(dataString);
        } else {
          saveToSdCards(dataString);
        }
      }
    }
  }

  /**
   * Returns null rather than an empty string when no OAID is known.
   */
  public String getOiad() {
    if (didData != null && !TextUtils.isEmpty(didData.getOaid())) {
      return didData.getOaid();
    }
    LogUtil.e("");
    return null;
  }

  /**
   * @param dd 新的did
   */
  public void changeDid(String dd) {
    // Requires getFNDid to have set didData, or the next line throws. The new did is neither
    // re-signed nor saved; it is only pushed to the log manager and the channel environment.
    LogUtil.i("d改变：" + dd);
    this.didData.did = dd;
    SsjjFNLogManager.getInstance().setmDid(didData.did);
    ChannelEnv.deviceId = didData.did;
    ChannelEnv.oaid = didData.oaid;

  }

  /**
   * 替换did等值
   * @param pathString oaid值
   */
  public void refreshDid(Context context, String pathString) {
    try {
      // Nothing happens before getFNDid has created didData.
      if (didData == null) {
        return;
      }
      boolean needUpdateLog2 = false;
      // A valid did is never replaced. Only its oaid changes, in memory and without saving.
      if (isDidValid(didData.getDid())) {
        didData.oaid = pathString;  //替换oaid
        LogUtil.i("have did just refresh oaid :" + pathString);
      } else {
        String dt = FNDIDLogConfig.DidType.OAID.value();
        // An invalid did is replaced by the OAID only when the OAID itself is valid. The new
        // record is then signed and saved to every location.
        if (isDidValid(pathString)) {
          needUpdateLog2 = true;  //标志是否需要更新了log2
          didData.did = pathString;
          didData.type = dt;

          String t = System.currentTimeMillis() + "";
          FNSaveDidInfo info = new FNSaveDidInfo(t, didData.did, didData.imei, pathString, dt);
          saveData2Cache(context, info);
        }
      }
      // The log manager and channel environment receive the current values even when nothing
      // changed.
      SsjjFNLogManager.getInstance().setmDid(didData.did);
      ChannelEnv.deviceId = didData.did;
      ChannelEnv.oaid = didData.oaid;

      // An app-open event is logged again only when the did itself changed, so log2 sees the new
      // identifier.
      if (needUpdateLog2) {
        if (FNLog2Manager.getInstance().isEnableLog2()) {
          FNLog2Manager.getInstance().logAppOpen();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 检查did是不是全0
   * @param originalDid
   * @return
   */
  public static boolean isDidValid(String originalDid) {
    // Empty strings and both placeholders fail first, ignoring case.
    if (TextUtils.isEmpty(originalDid) || originalDid.equalsIgnoreCase(DEFAULT_VALUE)
        || originalDid.equalsIgnoreCase(DEFAULT_VALUE_2)) { //为空||str = “0000000000000”
      return false;
    }
    // 去掉xx的e8dbbe39-05adb-565b-095c-3f9d847c892d情况
    Map<Character, Integer> map = new HashMap<>();
    // Distinct-character counts decide the rest. A string of only zeros, such as '000', fails. Two
    // distinct characters including '0' fail only when a non-alphanumeric character appears, so
    // '0-0-0' fails while '0a0a' passes. Anything else passes, even 'aaaa'.
    boolean isAlphabet = Pattern.matches("[a-zA-Z0-9]*", originalDid);
    boolean isZero = false;
    char[] chars = originalDid.toCharArray();

    for (char aChar : chars) {
      if (aChar == '0') {
        isZero = true;
      }
      if (map.containsKey(aChar)) {
        map.put(aChar, map.get(aChar) + 1);
      } else {
        map.put(aChar, 1);
      }
    }
    if (map.size() == 1 && isZero) {
      return false;
    }

    //限制  两个字符  其中0相关的东西去掉
    if (map.size() == 2 && isZero && !isAlphabet) {
      return false;
    }

    return true;
  }

  private void saveToSdCards(String dataString) {
    LogUtil.i("save did to sdcard" + dataString);
    if (sdCardPaths == null || sdCardPaths.length <= 0) {
      return;
    }
    // Every path is written, and a failed write does not stop the loop.
    for (int i = 0; i < sdCardPaths.length; i++) {
      String filePaht = sdCardPaths[i];
      writeFile(filePaht, dataString);
    }
  }

  private void saveToScopeStorage(String dataString) {
    LogUtil.i("save did to sdcard InScopeStorage" + dataString);
    if (scopeStoragePaths == null) {
      return;
    } else {
      for (int i = 0; i < scopeStoragePaths.length; i++) {
        // The column count is taken from the first row; init builds every row with three.
        for (int j = 0; j < scopeStoragePaths[0].length; j++) {
          String path = scopeStoragePaths[i][j];
          if (!StringUtil.isStringEmpty(path)) {
            // If a file in the row already exists, it is overwritten and the row ends even if that
            // write fails. Otherwise each column is tried until one write succeeds.
            if(FileUtils.isFileExit(path)){ //文件存在就保存到这个文件
              writeFile(path, dataString);
              break;
            }
            boolean result = writeFile(path, dataString);
            if(result){
              break;
            }
          }
        }
      }
    }

  }

  /**
   * Each path is read into its own slot. Missing, empty or unparseable files leave the slot null.
   */
  public FNSaveDidInfo getDataFromSdCard(String[] paths) {
    if (paths == null || paths.length <= 0) {
      return null;
    }
    int len = paths.length;
    FNSaveDidInfo[] arr = new FNSaveDidInfo[len];
    for (int i = 0; i < len; i++) {
      String string = readFile(paths[i]);
      try {
        if (!TextUtils.isEmpty(string)) {
          JSONObject json = new JSONObject(string);
          FNSaveDidInfo data = new FNSaveDidInfo().parseJson(json);
          arr[i] = data;
        } else {
          arr[i] = null;
        }
      } catch (Exception e) {
      }
    }
    // One present copy with a bad signature rejects the whole set.
    for (int i = 0; i < arr.length; i++) {
      FNSaveDidInfo info = arr[i];
      if (info == null) {
        continue;
      }
      if (!info.verifySignature()) {
        LogUtil.e("the fn data cache is illegal" + info.toString());
        return null;
      }
    }
    // Each present entry must match the next one, and a null neighbour counts as a mismatch. With
    // three paths, a non-null result therefore needs all three files present, signed and holding
    // the same did, compared ignoring case.
    if (arr.length > 1) {
      for (int i = 0; i < arr.length - 1; ++i) {
        FNSaveDidInfo info = arr[i];
        if (info != null && !info.isSameDid(arr[i + 1])) {
          LogUtil.e("Did may be change，the fn data cache is illegal" + info.toString());
          return null;
        }
      }
    }

    // This is null when the first file was absent.
    return arr[0];
  }

  /**
   * Takes the first non-empty file in each row, keys the parsed records by did and drops those
   * that fail verification. It returns a record only if exactly one did remains.
   */
  public FNSaveDidInfo getDataFromSdCardInScopeStorage(String[][] paths) {
    if (paths == null || paths.length <= 0) {
      return null;
    }
    Map<String, FNSaveDidInfo> resultMap = new HashMap<>();
    for (int i = 0; i < paths.length; i++) {
      for (int j = 0; j < paths[0].length; j++) {
        String path = paths[i][j];
        String string = readFile(path);
        try {
          // A non-empty file ends its row even when its did is empty. A parse failure throws, is
          // swallowed, and the next column is tried.
          if (!StringUtil.isStringEmpty(string)) {
            JSONObject json = new JSONObject(string);
            FNSaveDidInfo data = new FNSaveDidInfo().parseJson(json);
            if (!StringUtil.isStringEmpty(data.mData.did)) {
              // Rows holding the same did overwrite each other, so the last one read is kept.
              resultMap.put(data.mData.did, data); //did一样就覆盖掉
            }
            break;
          }

        } catch (Exception e) {
        }
      }

    }
    if (resultMap.isEmpty()) { //没有
      return null;
    }
    Iterator<String> iter = resultMap.keySet().iterator();
    while (iter.hasNext()) {
      String key = iter.next();
      if (StringUtil.isStringEmpty(key)) { //不应该出现这个情况
        continue;
      }
      FNSaveDidInfo fnSaveDidInfo = resultMap.get(key);
      if (fnSaveDidInfo != null && fnSaveDidInfo.verifySignature()) { //校验md5
        continue;
      } else {
        iter.remove(); //直接移除
      }
    }
    // Two rows with different verified dids give an ambiguous result and return null, as does an
    // empty map.
    if (resultMap.size() != 1) { //did不唯一时无法确定使用哪个
      return null;
    }
    Set<String> strings = resultMap.keySet();
    Iterator<String> iterator = strings.iterator();
    String next = iterator.next();
    if (StringUtil.isStringEmpty(next)) { //不应该出现这个情况
      return null;
    }
    return resultMap.get(next);
  }

  /**
   * A looser check than isDidValid: it rejects only null, empty and the first placeholder,
   * ignoring case.
   */
  private boolean isInfoValid(FNSaveDidInfo data) {
    return data != null && data.mData != null && (!TextUtils.isEmpty(data.mData.did))
        && !(data.mData.getDid().equalsIgnoreCase(DEFAULT_VALUE));
  }


  /**
   * 写入文件
   *
   * @param path
   * @param content
   * @return
   */

  private boolean writeFile(String path, String content) {
    FileOutputStream out = null;
    try {
      // Empty content returns false before any file is touched.
      if (TextUtils.isEmpty(content)) {
        return false;
      }
      File file = new File(path);
      LogUtil.i("filePath:" + path);
      File dir = file.getParentFile();
      // If the folders cannot be created, the following steps throw and the method returns false.
      if (!dir.exists()) {
        dir.mkdirs();
      }
      if (!file.exists()) {
        file.createNewFile();
      }
      // The stream opens without append, so previous contents are replaced.
      out = new FileOutputStream(file);
      out.write(content.getBytes());
      LogUtil.i("保存到sdk完成");
      return true;
    } catch (Exception e) {
      LogUtil.exceptionLog(e);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e1) {
          LogUtil.exceptionLog(e1);
        }
      }
    }
    return false;
  }

  /**
   * Returns an empty string when the file is missing or cannot be read, and callers treat that as
   * no copy.
   */
  private String readFile(String path) {
    // 读取文件内容,返回String
    File file = new File(path);
    String s = "";
    boolean isExist = file.exists();
    if (!isExist) {
      return s;
    }
    FileInputStream in = null;
    try {
      in = new FileInputStream(new File(path));
      // The buffer is sized from available() and filled by a single read call.
      byte[] b = new byte[in.available()];
      in.read(b);
      s += new String(b, "utf-8");
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return s;
  }

  /**
   * Legacy layout: the external root, three folder levels, then a file named from a hash of game
   * id, slot id and pid with its first eight characters dropped, plus the given extension.
   */
  private String buildSdCardPath(String folder, String fileName, String folder2, String id,
      String format) {
    String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    String baseDir =
        sdcardRoot + File.separator + folder + File.separator + fileName + File.separator
            + folder2;
    // This uses SsjjFNLogManager.fnGameId, while buildStoragePath uses FNInfo.getFNGid(). A change
    // in either id gives a new file name, so earlier copies are no longer read.
    String filename = SsjjFNUtility.md5(SsjjFNLogManager.fnGameId + id + FNInfo.getFNPid());
    String blankFilename = filename.substring(8) + "." + format;
    return baseDir + File.separator + blankFilename;
  }

  // 构建jpg文件存储地址
  private String buildJpgPath(Context context, String id) {
    return buildStoragePath(context, SsjjFNUtility.dd(""), SsjjFNUtility.md5("fnssjj"),
        SsjjFNUtility.md5(""),
        id, "jpg");
  }

  private String buildPngPath(Context context, String id) {
    return buildStoragePath(context, SsjjFNUtility.dd(""), SsjjFNUtility.md5(""),
        SsjjFNUtility.md5("ssjjfiles"),
        id, "png");
  }

  // 构建so文件存取目录地址
  private String buildSoPath(Context context, String id) {
    // Scoped storage gets an mp3 extension, otherwise so.
    return buildStoragePath(context, SsjjFNUtility.dd(""), SsjjFNUtility.md5("fnsdk"),
        SsjjFNUtility.md5("fnfiles"),
        id, FNFileUtils.isOpenScopeStorage(context) ? "mp3" : "so");
  }

  /**
   * Same layout as buildSdCardPath, but rooted at the FNFilePathUtils storage root and passed
   * through transformPathToLegal. An empty result from that call falls back to the raw path.
   */
  private String buildStoragePath(Context context, String folder, String fileName, String folder2,
      String id, String format) {
    String sdcardRoot = FNFilePathUtils.getExStorageRootPath(context);
    String baseDir =
        sdcardRoot + File.separator + folder + File.separator + fileName + File.separator
            + folder2;
    String filename = SsjjFNUtility.md5(FNInfo.getFNGid() + id + FNInfo.getFNPid());
    String blankFilename = filename.substring(8) + "." + format;
    String filePath = baseDir + File.separator + blankFilename;

    String legalPath = FNFilePathUtils.transformPathToLegal(context, filePath);
    if (StringUtil.isStringEmpty(legalPath)) {
      return baseDir + File.separator + blankFilename;
    }
    return legalPath;
  }

  /**
   * 签名数据
   * @param content
   * @param time
   * @return
   */
  static String sign(String content, String time) {
    // The signature is the MD5 of timestamp, salt and content joined in that order.
    // verifySignature recomputes it from the same inputs.
    return SsjjFNUtility.md5(time + signSalt + content);
  }
}
