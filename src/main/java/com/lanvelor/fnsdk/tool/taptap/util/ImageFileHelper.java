/*
 * Classifies image path strings by their URI scheme, and copies an image into the app cache
 * through the SDK's saveImageToLocal call. The two checks are independent of each other. A string
 * with no scheme counts as local, http or https counts as network, and any other scheme, such as
 * content, counts as neither. saveImageToLocal builds the target path, hands the job to
 * FNSDK.invoke and later passes the outcome to an optional callback.
 */
package com.lanvelor.fnsdk.tool.taptap.util;

import android.content.Context;
import android.net.Uri;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.File;

public class ImageFileHelper {
  /** 检测是否为本地地址 */
  public static boolean isLocalImagePath(String imagePath) {
    if (imagePath == null || imagePath.isEmpty()) {
      return false;
    }
    Uri uri = Uri.parse(imagePath);
    String scheme = uri.getScheme();
    // Example: "/sdcard/pic.png" parses with no scheme, so it is reported as local.
    if (scheme == null) {
      // 如果没有scheme，可能是文件路径
      return true;
    } else if (scheme.equals("file")) {
      // file协议表明是本地文件
      return true;
    } else if (scheme.equals("http") || scheme.equals("https")) {
      // http/https协议表明是远程文件
      return false;
    } else {
      return false;
    }
  }
  /** 检测是否为网络地址 */
  public static boolean isNetworkImagePath(String imagePath) {
    if (imagePath == null || imagePath.isEmpty()) {
      return false;
    }
    Uri uri = Uri.parse(imagePath);
    String scheme = uri.getScheme();
    if (scheme == null) {
      // 如果没有scheme，可能是文件路径
      return false;
    }
    return scheme.equals("http") || scheme.equals("https");
  }
  /** 保存图片到本地 */
  public static void saveImageToLocal(
      Context context, String imageUrl, SaveImageToLocalCallback callback) {
    // 获得文件名
    String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);

    // The file name is everything after the last '/' of imageUrl, so "img/a/pic.png" becomes
    // "pic.png" and is saved as cacheDir/taptap_share/pic.png. A string with no '/' is used whole,
    // because lastIndexOf returns -1. imageUrl must not be null.
    String savePath =
        context.getCacheDir() + File.separator + "taptap_share" + File.separator + fileName;

    FNParam uParam = new FNParam();
    uParam.put("dataType", "2");
    uParam.put("imageData", imageUrl);
    uParam.put("savePath", savePath);
    FNSDK.invoke(
        "saveImageToLocal",
        uParam,
        new FNBack() {
          @Override
          public void onBack(int code, String msg, FNParam data) {
            // Code 1 is success, and the path reported back in data is passed on rather than the
            // requested one. A null callback is allowed and only skips the notification.
            if (code == 1) {
              String savePath = data.get("savePath");
              LogUtil.i("图片保存成功，路径：" + savePath);
              if (callback != null) {
                callback.onSuccess(savePath);
              }
            } else {
              if (callback != null) {
                callback.onFailure();
              }
            }
          }
        });
  }

  public interface SaveImageToLocalCallback {
    void onSuccess(String localPath);

    void onFailure();
  }
}
