/*
 * Downloads URLs to local files on background AsyncTasks and reports each result through a
 * listener. download(url, savePath, callback) settles the target path, answers at once when a file
 * already exists, and drops a request whose URL is already in flight. It then records the URL in
 * downloadingUrls, keyed by its MD5, and starts a DownloadResultCallback task. DownloadTask2
 * writes the body into a .down.temp file next to the target, resuming partial data with a range
 * request and retrying failed attempts. On the main thread, onDownloadComplete removes the URL
 * from the in-flight map and renames the temporary file onto the save path.
 */
package com.lanvelor.fnsdk.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownUtil {

    private static Context context;
    private static ProgressDialog progressDialog;
    /**
     * Used by executeTask only when the platform offers executeOnExecutor; otherwise AsyncTask's
     * own execute is used.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);//并发线程数限制为5
    /**
     * Tracks in-flight downloads as MD5 of URL mapped to save path. download adds an entry before
     * starting a task and onDownloadComplete removes it, so a second request for a running URL is
     * dropped.
     */
    private static Map<String, String> downloadingUrls = new LinkedHashMap<String, String>();

    /**
     * doInBackground runs downloadFile. Progress arrays are passed on to onProgress as percent,
     * bytes read and total. onPostExecute turns the Boolean result into onSuccess or onError.
     */
    abstract static class DownloadTask2 extends AsyncTask<String, Integer, Boolean> {
        String url = "";
        String savePath = "";
        String tempPath = "";
        boolean cancelled = false;
        String errorMessage = "";
        long startTime = 0;
        /**
         * A positive value is taken as the remote size without asking the server. The constructor
         * sets it to 0, so getRemoteLength makes a request.
         */
        int contentLength = 0;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            dispatchProgress(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadComplete(result);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadFile(params);
        }

        public DownloadTask2(String url, String savePath) {
            // Concatenating with an empty string turns a null argument into the text "null", so
            // the field is never null.
            this.url = "" + url;
            this.savePath = "" + savePath;
            this.contentLength = 0;
        }

        /**
         * Returns the Content-Length from a separate connection: -1 when the server sends none, 0
         * when the request fails. downloadFile treats any value of 0 or less as an unknown size.
         */
        private int getRemoteLength(String url, int contentLength) {
            if (contentLength > 0) {
                return contentLength;
            }

            int ret = 0;
            HttpURLConnection conn = null;
            try {
                URL pageUrl = new URL(url);
                conn = (HttpURLConnection) pageUrl.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Referer", pageUrl.toString());
                conn.connect();
                ret = conn.getContentLength();
                conn.disconnect();
            } catch (Throwable e) {
                log("getLength err: " + e.getClass() + ": " + e.getMessage());
            } finally {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                }
            }
            return ret;
        }

        /**
         * Makes at most five attempts. Only an exception leads to another attempt; an attempt that
         * ends without one returns its result at once. Bytes already written to the temporary file
         * stay on disk, so a retry after a broken connection resumes from them.
         */
        protected Boolean downloadFile(String... params) {
            boolean success = false;
            int failCount = 0;
            while (true) {
                HttpURLConnection conn = null;
                InputStream is = null;
                RandomAccessFile raf = null;
                try {
                    log("start download, url: " + this.url);
                    URL u = new URL(this.url);

                    int readSize = 0; // 总读取字节
                    final int bytesChunk = 1024 * 4;

                    File f = new File(savePath);
                    if (f.exists()) {
                        // The final file is removed so the temporary file can later be renamed
                        // onto this path.
                        f.delete(); // 删除原来的
                    }

                    File dir = f.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }

                    // Naming the temporary file after the URL's MD5 lets a later download of the
                    // same URL find and resume it.
                    String tempName = md5(url);
                    // 临时以缓存Key为缓存名称
                    tempPath = dir.getAbsolutePath() + "/" + tempName + ".down.temp";
                    File downtemp = new File(tempPath);
                    log("save temp to: " + tempPath);

                    /**
                     * 删除过期或无效下载中间临时文件
                     */
                    File[] deList = dir.listFiles();
                    if (deList != null) {
                        // Only temporary files of other URLs are candidates for removal; the
                        // current URL's file is kept whatever its age.
                        for (File de : deList) {
                            if (de.getName()
                                    .endsWith(".down.temp") && !de.getName()
                                    .endsWith(downtemp.getName())) {
                                final long week = 7 * 24 * 3600 * 1000l;
                                // 上次修改到现在有一周了（货计算有负数）,则删除缓存
                                if (Math.abs(System.currentTimeMillis() - de.lastModified()) > week) {
                                    log("del downtemp: " + de);
                                    de.delete();
                                }
                            }
                        }
                    }

                    if (!downtemp.exists()) {
                        downtemp.createNewFile();
                    }

                    long tempLength = downtemp.length();
                    // The remote size is fetched before the main connection so the range header
                    // below can name the end of the file.
                    int contentLength2 = getRemoteLength(url, contentLength);

                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("Referer", u.toString());
                    if (tempLength > 0 && contentLength2 > 0) {
                        // 当文件的long类型大于0时，取出下载文件的缓存的文件和网络获取的文件，拿到缓存文件已下载字节数
                        // 开始位置：缓存的长度，结束位置：网络端的长度。
                        conn.setRequestProperty("RANGE", "bytes=" + tempLength + "-" + (contentLength2));
                    }
                    conn.connect();
                    if (!cancelled) {
                        // A temporary file that already holds the full size counts as done:
                        // progress goes to 100 and no body is read.
                        if (contentLength2 > 0 && tempLength == contentLength2) {
                            publishProgress(new Integer[]{100, contentLength2, contentLength2});
                            return true;
                        }
                        if (!cancelled) {
                            if (contentLength2 > 0 && tempLength > contentLength2) {
                                // 本地文件大小大于网络请求的，说明文件错误，重新下载
                                new File(downtemp.toString()).delete();
                                new File(downtemp.toString()).createNewFile();
                                tempLength = 0;
                            }
                            // A server that does not answer with the requested range sends the
                            // whole file, so the download starts again from the beginning.
                            if (tempLength > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                                tempLength = 0;
                            }
                            is = conn.getInputStream();
                            // Counting starts from the resumed bytes, so the percentage covers the
                            // whole file. Example: 4096 bytes kept plus 4096 read, out of 16384,
                            // gives 50.
                            readSize = (int) tempLength;
                            byte[] buffer = new byte[bytesChunk];
                            long now = System.currentTimeMillis();
                            if (!cancelled) {
                                raf = new RandomAccessFile(downtemp, "rw");
                                // setLength trims the file when tempLength was reset to 0 above,
                                // so the new body overwrites old bytes instead of being appended
                                // after them.
                                raf.setLength(tempLength);
                                raf.seek(tempLength);
                                while (true) {
                                    int len = is.read(buffer);
                                    readSize += Math.max(len, 0);

                                    int percent = (int) ((float) readSize / contentLength2 * 100);
                                    if (!cancelled) {
                                        if (len <= 0) {
                                            // 全部读完了
                                            percent = 100;
                                            publishProgress(new Integer[]{percent, readSize, contentLength2});
                                            break;
                                        } else {
                                            // 每隔1秒才更新一次进度
                                            long time = System.currentTimeMillis() - now;
                                            if (time >= 1000) { // 间隔超过1秒
                                                now = System.currentTimeMillis();
                                                publishProgress(new Integer[]{percent, readSize, contentLength2});
                                            }
                                            raf.write(buffer, 0, len);
                                        }
                                    } else {
                                        break;
                                    }
                                    if (cancelled) {
                                        break;
                                    }
                                }

                                // With a known size, the written length must match it exactly;
                                // with an unknown size, any read that finishes counts as success.
                                if (raf.length() != contentLength2) {
                                    if (contentLength2 > 0) {
                                        errorMessage = "下载校验大小失败: expect " + contentLength2 + " but down " + raf.length();
                                    } else {
                                        log("down as succ, but getContentLength = " + contentLength2);
                                        success = true;
                                    }
                                } else {
                                    success = true;
                                }

                                if (is != null)

                                {
                                    is.close();
                                }

                                raf.close();

                                conn.disconnect();

                            }
                        }
                    }
                } catch (Throwable e) {
                    // This message is what onError receives if no later attempt succeeds.
                    errorMessage = "下载图片失败, 请检查Url: " + url + ", 是否有效";
                    LogUtil.e("err: " + errorMessage + ",  " + e.getMessage());
                    e.printStackTrace();
                    failCount++;
                    // No pause comes after the fifth failure. That attempt does not continue but
                    // falls through the finally block to return success.
                    if (failCount < 5) {
                        try {
                            Thread.sleep(1000); // 休息1秒
                        } catch (Throwable t) {
                        }
                    }
                    // 出错时最多尝试5次
                    if (failCount < 5 && !cancelled) {
                        continue;
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (Throwable t) {
                    }
                    // Runs on every exit, including the early return true and before each retry,
                    // so each attempt releases its stream, file and connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return success;
            }
        }

        public abstract void onProgress(int percent, int readSize, int totalSize);

        /**
         * 下载完成回调
         */
        protected void onDownloadComplete(Boolean result) {
            // Runs on the main thread after downloadFile. The URL leaves the in-flight map first,
            // so a cancelled or failed download can be requested again; a cancelled task then
            // reports nothing.
            removeDownloading(url);
            log("release cache: " + url + ", cache size: " + downloadingUrls.size());

            if (cancelled) {
                return;
            }

            String error;
            // Success is reported only after the temporary file is renamed onto savePath,
            // including when the file was found already complete.
            if (result && tempPath != null) {
                File temp = new File(tempPath);
                File saveFile = new File(savePath);
                if (temp.exists()) {
                    if (temp.renameTo(saveFile)) {
                        onSuccess(savePath);
                        return;
                    } else {
                        error = "rename " + tempPath + " to " + savePath + " fail!";
                    }
                } else {
                    error = "not exists " + tempPath;
                }
            } else {
                error = !isEmpty(errorMessage) ? errorMessage : "fail";
            }
            onError(error);
        }

        /**
         * 分发下载进度
         *
         */
        protected void dispatchProgress(Integer... progress) {
            // publishProgress always sends percent, bytes read and total; arrays shorter than
            // three are ignored.
            if (progress != null && progress.length >= 3) {
                onProgress(progress[0], progress[1], progress[2]);
            }
        }

        /**
         * 下载成功回调
         *
         */
        public abstract void onSuccess(String savePath);

        public abstract void onError(String error);

    }

    /**
     * executeOnExecutor exists only on newer platforms and lets tasks share the five-thread pool
     * instead of AsyncTask's default serial executor. If the platform is older or the call throws,
     * execute is used.
     */
    private static <Params, Progress, Result> void executeTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        final int SDK_ICE_CREAM = 10;

        if (android.os.Build.VERSION.SDK_INT > SDK_ICE_CREAM) {
            try {
                task.executeOnExecutor(executor, params);
                return;
            } catch (Throwable t) {

            }
        }
        task.execute(params);
    }

    /**
     * Builds game_cache/p + FNInfo.getFNGid() + "_" + MD5 of the URL + ".0" under the external
     * storage root when storage is mounted, and under the data directory otherwise. An empty URL
     * gives null. The same URL always maps to the same path, which isDownloaded depends on.
     */
    private static String getCachePath(Context con, String url) {
        if (!isEmpty(url)) {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                return FNFilePathUtils.transformPathToLegal(con, FNFilePathUtils.getExStorageRootPath(con) + "/game_cache/"
                        + "p" + FNInfo.getFNGid() + "_" + md5(url) + ".0");
            } else {
                return Environment.getDataDirectory() + "/game_cache/" + "p" + FNInfo.getFNGid() + "_" + md5(url) + ".0";
            }
        } else {
            return null;
        }
    }

    private static void addDownloading(String url, String savePath) {
        String key = md5(url);
        downloadingUrls.put(key, savePath);
    }

    private static void removeDownloading(String url) {
        String key = md5(url);
        downloadingUrls.remove(key);
    }

    public static void download(String url) {
        download(url, null, null);
    }

    public static void download(String url, SsjjFNListener callback) {
        download(url, null, callback);
    }

    public static void download(String url, String savePath) {
        download(url, savePath, null);
    }

    /**
     * Checks only the default cache path, never a save path the caller gave.
     */
    private static boolean isDownloaded(String url) {
        String filePath = getCachePath(SsjjFNSDK.getInstance()
                .getActivity(), url);
        return !DownUtil.isEmpty(filePath) && new File(filePath).exists();
    }

    private static boolean fileExists(String filePath) {
        return !DownUtil.isEmpty(filePath) && new File(filePath).exists();
    }

    private static boolean isDownloading(String url) {
        String key = md5(url);
        return downloadingUrls.containsKey(key);
    }

    private static void log(String msg) {
        LogUtil.i(msg);
    }

    /**
     * 下载文件，结果通过callback回调
     */
    public static void download(final String url, String savePath, final SsjjFNListener callback) {
        final SsjjFNParams params = new SsjjFNParams();

        if (DownUtil.isEmpty(url)) {
            if (callback != null) {
                // Code 1 reports failure here, and code 0 reports success in the early returns
                // below.
                callback.onCallback(1, "url为空", params);
            }
            return;
        }

        // 转为合法路径
        savePath = FNFilePathUtils.transformPathToLegal(SsjjFNSDK.getInstance()
                .getActivity(), savePath);
        // 临时缓存地址
        if (isEmpty(savePath)) {
            savePath = DownUtil.getCachePath(SsjjFNSDK.getInstance()
                    .getActivity(), url);
        } else {
            //指定地址的情况去判断是否存在
            if (DownUtil.fileExists(savePath)) {
                log("已下载, 取消下载: " + url);
                if (callback != null) {
                    params.add("savePath", savePath);
                    callback.onCallback(0, "下载成功", params);
                }
                return;
            }
        }
        LogUtil.i("download savePath: " + savePath);

        // This check uses the cache path even when the caller gave a save path, so an existing
        // cache file ends the request and its path is reported instead.
        if (isDownloaded(url)) {
            log("已下载, 取消下载: " + url);
            if (callback != null) {
                params.add("savePath", DownUtil.getCachePath(SsjjFNSDK.getInstance()
                        .getActivity(), url));
                callback.onCallback(0, "下载成功", params);
            }
            return;
        } else if (isDownloading(url)) {
            log("正在下载, 取消重复请求: " + url);
            return;
        }
        // The entry must exist before the task starts, because onDownloadComplete removes it.
        addDownloading(url, savePath);

        // 执行下载任务
        executeTask(new DownloadResultCallback(url, savePath, callback, params));
    }

    /**
     * Starts one download per URL, each with a PathResultCallback holding the shared result and
     * error arrays, its own index and a latch counting the list. It then runs a DownloadWaitTask
     * with the same latch, arrays and the caller's callback. A null or empty list only logs an
     * error and never calls back.
     */
    public static void download(List<String> urls, SsjjFNListener callback) {
        if (urls == null) {
            LogUtil.e("urls is null!");
            return;
        }
        int size = urls.size();
        if (size == 0) {
            LogUtil.e("urls is empty!");
            return;
        }
        String[] resultArray = new String[size];
        int[] errorArray = new int[size];

        CountDownLatch doneSignal = new CountDownLatch(size);
        for (int i = 0; i < size; i++) {
            String url = urls.get(i);
            download(url, new PathResultCallback(resultArray, i, errorArray, doneSignal));
        }

        DownloadWaitTask task = new DownloadWaitTask(doneSignal, callback, size, errorArray, urls, resultArray);
        executeTask(task);
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Clearing the reference makes the next showProgress build a new dialog from the context
        // it is given.
        progressDialog = null;
    }

    private static boolean isEmpty(final String str) {
        return str == null || str.equals("");
    }

    /**
     * Stores the context in a static field; the download methods here take their context from
     * SsjjFNSDK's activity instead.
     */
    public static void init(final Context con) {
        context = con;
    }

    /**
     * Any text starting with "http" passes, and that test already covers "https".
     */
    public static boolean isUrl(String url) {
        return !isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * MD5编码
     *
     */
    public static String md5(String text) {
        // Returns the lowercase hex MD5 digest with two digits per byte, 32 characters in all. For
        // example, byte -1 becomes 255, giving "ff", and byte 10 gives "0a". The text is encoded
        // with the platform default charset. Any failure, including a null text, returns null.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] ds = md.digest();
            StringBuffer ss = new StringBuffer("");
            for (int i = 0; i < ds.length; i++) {
                int v = ds[i];
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    ss.append("0");
                }
                ss.append(Integer.toHexString(v));
            }
            return ss.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static void showProgress(final Context con) {
        showProgress(con, "");
    }

    /**
     * The dialog is reused across calls and keeps the context it was created with until
     * hideProgress clears it; the user can cancel it.
     */
    public static void showProgress(final Context con, String title) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(con);
        }

        progressDialog.setMessage(title);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

}
