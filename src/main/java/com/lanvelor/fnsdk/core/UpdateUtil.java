/*
 * Static helpers for an update and support flow. They check external storage and its free space,
 * compare dotted version strings, format byte sizes and durations for display, run a shell command
 * and capture its output, and launch outside activities for chat, APK installation and web links.
 * The methods share no state. Several of them catch failures and return a fallback such as false,
 * -1 or an empty string instead of throwing.
 */
package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateUtil {

    // 验证SD卡权限
    public static boolean checkSD(Context ctx) {

        // Returns false unless external storage is mounted. Otherwise the answer is whether both
        // read and write storage permissions are held, according to PermissionMgr.
        String sdState = Environment.getExternalStorageState();
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        try {
            String p1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String p2 = Manifest.permission.READ_EXTERNAL_STORAGE;
            return PermissionMgr.getInstance().hasPermission(ctx, p1, p2);

        } catch (Throwable e) {
        }

        // Reached only if the permission check threw; storage is then treated as usable.
        return true;
    }

    /**
     * Compares section by section: numerically when both sections parse as integers, by
     * String.compareTo otherwise, stopping at the first difference. A null sorts below any
     * non-null. Only the sign matters: "1.10" vs "1.9" gives 1 (10 - 9), and "1.2" vs "1.2.0" ties
     * on the shared sections and gives -1 because the left side has fewer.
     */
    public static int cmpVersion(String l, String r) {
        if (l == null && r == null) {
            return 0;
        } else if (l != null && r == null) {
            return 1;
        } else if (l == null && r != null) {
            return -1;
        }

        String[] sections1 = l.split("\\.");
        String[] sections2 = r.split("\\.");

        int len = sections1.length < sections2.length ? sections1.length : sections2.length;
        int res = 0;
        for (int i = 0; i < len; i++) {
            try {
                res = Integer.valueOf(sections1[i]) - Integer.valueOf(sections2[i]);
            } catch (NumberFormatException e) {
                res = sections1[i].compareTo(sections2[i]);
            }
            if (res != 0) {
                break;
            }
        }

        if ((sections1.length != sections2.length) && (res == 0)) {
            if (sections1.length < sections2.length) {
                res = -1;
            } else {
                res = 1;
            }
        }
        return res;
    }

    /**
     * Runs cmd and returns its standard error, a newline, then its standard output, decoded with
     * the default charset; any exception yields "". The finally block closes both streams and
     * destroys the process on every path.
     */
    @SuppressWarnings("finally")
    public static String exec(String[] cmd) {
        ProcessBuilder processBuilder = new ProcessBuilder(cmd);

        InputStream in = null;
        InputStream err = null;

        Process process = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();
            err = process.getErrorStream();
            // Standard output is read alongside, so a child that fills it never blocks.
            final InputStream out = in = process.getInputStream();
            final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();
            Thread outReader = new Thread(() -> {
                try {
                    int b;
                    while ((b = out.read()) != -1) {
                        outBaos.write(b);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            outReader.start();
            int c;
            while ((c = err.read()) != -1) {
                baos.write(c);
            }
            // The newline separates the two streams in the result even when either one is empty.
            baos.write('\n');
            // join waits until the reader thread has drained standard output, so outBaos is
            // complete before it is copied.
            outReader.join();
            baos.write(outBaos.toByteArray());
            byte[] res = baos.toByteArray();
            return new String(res);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (err != null) {
                    err.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return "";
    }

    /**
     * On API 11 and above, finds by reflection AlertDialog's nested class whose name ends in
     * Builder and calls its (Context, int) constructor with 5 as the int. If reflection fails, or
     * on older APIs, builder stays null and the single-argument constructor is used.
     */
    @SuppressWarnings("unchecked")
    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 11) {
            Class<AlertDialog> alertDialogClass = AlertDialog.class;
            try {
                Class<?>[] innerClasses = alertDialogClass.getDeclaredClasses();
                for (Class c : innerClasses) {
                    if (c.getName().endsWith("Builder")) {
                        builder = (AlertDialog.Builder) c.getConstructor(Context.class, int.class).newInstance(context, 5);
                        break;
                    }
                }
            } catch (Throwable e) {
            }
        }
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        return builder;
    }

    /**
     * Free bytes on primary external storage, computed as available blocks times block size, or -1
     * when it is not mounted. For example, 1000 free blocks of 4096 bytes give 4,096,000.
     */
    public static long getSDStorageAvailable() {
        String sdstatus = Environment.getExternalStorageState();
        if (sdstatus.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long BSize = sf.getBlockSize();
            long blockCount = sf.getAvailableBlocks();
            return blockCount * BSize;
        } else {
            return -1;
        }
    }

    public static String getStringSize(long size) {
        return getStringSize(size, true);
    }

    /**
     * Picks the unit from the whole-KB count: above 1,048,576 KB it prints gigabytes and above
     * 1024 KB megabytes, both with two decimals; above 0 it prints whole KB, otherwise raw bytes.
     * For example, 5,242,880 bytes is 5120 KB and prints 5.00MB, 2048 bytes prints 2KB, and 500
     * bytes is 0 KB and prints 500B. With endWithUnit false only the unit text is dropped.
     */
    public static String getStringSize(long size, boolean endWithUnit) {
        int counter = (int) (size / 1024L);// KB
        if (counter > 1048576) {
            return String.format(endWithUnit ? "%.2fG" : "%.2f", (counter / (float) 1048576D));
        } else if (counter > 1024) {
            return String.format(endWithUnit ? "%.2fMB" : "%.2f", (counter / (float) 1024D));
        } else if (counter > 0) {
            return counter + (endWithUnit ? "KB" : "");
        } else {
            return size + (endWithUnit ? "B" : "");
        }
    }

    /**
     * Converts bytes to whole KB and then to megabytes with two decimals and no unit: 1,572,864
     * bytes is 1536 KB, printed as 1.50.
     */
    public static String getStringSizeKBNoUnit(long size) {
        int counter = (int) (size / 1024L);// KB
        float r = counter / (float) 1024D;
        return String.format("%.2f", r);
    }

    public static String getStringTime(long time) { // 接收毫秒
        // Builds "00:00:<seconds>" and relies on SimpleDateFormat's default lenient parsing to
        // carry excess seconds into minutes and hours: 125000 ms becomes "00:00:125", which parses
        // and formats back as 00:02:05. Parsing and formatting use the same default time zone, so
        // the offset cancels, and sub-second milliseconds are dropped.
        String TotalTime = "00:00:" + (int) (time / 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date dt = null;
        try {
            dt = sdf.parse(TotalTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(dt);
    }

    public static String getTimeLeftStr(long time) { // 接收毫秒
        // Same conversion as getStringTime: milliseconds become HH:mm:ss through lenient parsing.
        String TotalTime = "00:00:" + (int) (time / 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date dt = null;
        try {
            dt = sdf.parse(TotalTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(dt);
    }

    public static boolean isSDStorageEnough(long size) {
        // The comparison is strict; on unmounted storage the -1 makes this false for any size of
        // zero or more.
        return getSDStorageAvailable() > size;
    }

    public static boolean isWifi(Context ctx) {
        try {
            // True only when an active network exists, is of Wi-Fi type and is connected; a
            // missing service or any exception gives false.
            ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static void newOpenOcsQQ(Activity activity, String qqID) {
        // An empty or non-digit id falls back to openDefaultQQ, so only an all-digit id is ever
        // placed in the chat URI.
        if (TextUtils.isEmpty(qqID) || !TextUtils.isDigitsOnly(qqID)) {
            openDefaultQQ(activity);
        } else {
            openOcsQQ(activity, qqID);
        }
    }

    public static void openOcsQQ(Activity activity, String qqID) {
        try {
            // qqID goes into the uin parameter. The short toast appears only if startActivity did
            // not throw.
            StringBuilder builder = new StringBuilder("mqqwpa://im/chat?chat_type=wpa&uin=");
            builder.append(qqID).append("&version=1");
            String url = builder.toString();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            Toast.makeText(activity.getApplicationContext(), "正在为您打开QQ客服", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // No installed app handles the scheme, so a long toast asks the user to install the
            // client; other exceptions are only printed.
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(activity.getApplicationContext(), "请先安装手机QQ客户端，才能在QQ与客服聊天哦~", Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        }
    }

    public static void openDefaultQQ(Activity activity) {
        try {
            // Same flow as openOcsQQ, but with a fixed URI that carries no caller-supplied id.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=100000001&version=1&src_type=web&web_src=http:://wpa.b.qq.com"));
            activity.startActivity(intent);
            Toast.makeText(activity.getApplicationContext(), "正在为您打开QQ客服", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(activity.getApplicationContext(), "请先安装手机QQ客户端，才能在QQ与客服聊天哦~", Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        }
    }

    /**
     * 调起系统安装界面，7.0及以上通过FileProvider的content Uri授权读取安装包
     */
    public static void insApp(Context context, String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 the installer needs read permission on the Uri that getFileUri
                // returns.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The package-archive MIME type routes the intent to the system installer.
            intent.setDataAndType(FNImagePicker.getFileUri(context, new File(apkPath)), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no installer being found, is only printed, and the caller is
            // not told.
            e.printStackTrace();
        }
    }

    public static boolean openUrl(Activity activity, String url) {
        // Only strings starting with "http", which also covers https, are opened. true means
        // startActivity returned without throwing; false covers both rejected input and a failed
        // launch.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(Uri.parse(url));
                activity.startActivity(it);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
