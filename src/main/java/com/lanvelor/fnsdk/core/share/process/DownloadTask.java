/*
 * Downloads one URL to a local file on an AsyncTask worker thread and passes progress and the
 * final result to overridable hooks on the main thread. downloadFile recreates the target file,
 * opens an HTTP connection and streams the body into the file. It judges success by comparing the
 * written length with the server's Content-Length. Each exception costs one of five attempts, with
 * a three-second pause between attempts. The cancelled flag stops the work at each stage without
 * retrying. Subclasses override onProgress and onDownloadResult rather than the AsyncTask
 * callbacks.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    String url = "", savePath = "";
    boolean cancelled = false;
    String errorMessage = "";
    long downloadedBytes = 0;
    Context context;

    public DownloadTask(Context context, String url, String savePath) {
        // Concatenating with an empty string turns a null url or savePath into the text "null"
        // rather than leaving a null field.
        this.url = "" + url;
        this.savePath = "" + savePath;
        this.context = context;
    }

    protected Boolean downloadFile(String... params) {
        boolean ret = false;

        // This allows up to five attempts in total, and only an exception increments retryTimes.
        int retryTimes = 0, maxTime = 5;

        long timeBegin = System.currentTimeMillis();

        while (retryTimes < maxTime) {
            HttpURLConnection connection = null;
            InputStream is = null;
            RandomAccessFile randomAccessFile = null;
            try {
                LogUtil.i("url: " + url);
                LogUtil.i("save to: " + savePath);
                LogUtil.i("start...");

                URL realUrl = new URL(url);
                File file = new File(savePath);
                // Any earlier file is removed and recreated empty, so existLen read below is 0 and
                // every attempt starts writing from the first byte.
                if (file.exists()) {
                    file.delete();
                }

                long existLen = 0, totalLen = 0, remotePartialSize;

                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    if (!parentFile.exists())
                        parentFile.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                existLen = file.length();

                connection = (HttpURLConnection) realUrl
                        .openConnection();
                // The connect and read timeouts are five seconds each. A timeout surfaces as an
                // IOException and uses up one attempt.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Referer", realUrl.toString());
                connection.setRequestProperty("User-Agent", "FNSDK3.1.8.70.6");
                connection.connect();
                // getContentLength returns -1 when the server sends no length, so totalLen is then
                // non-positive.
                remotePartialSize = connection.getContentLength();

                totalLen = remotePartialSize;

                if(!cancelled)
                {
                    LogUtil.i("exist len: " + existLen);
                    LogUtil.i("total len: " + totalLen);

                    if (totalLen > 0 && existLen == totalLen) {
                        ret = true;
                        publishProgress(100, (int) totalLen, (int) totalLen);
                        break;
                    }

                    if(!cancelled)
                    {
                        // 文件已损坏
                        if (totalLen > 0 && existLen > totalLen) {
                            LogUtil.i("len err, start > total");
                            File tmpFile = new File(file.toString());
                            tmpFile.delete();
                            tmpFile.createNewFile();
                            existLen = 0;
                        }

                        is = connection.getInputStream();
                        byte[] buffer = new byte[1024 * 4];
                        long tick = System.currentTimeMillis();

                        if(!cancelled)
                        {
                            randomAccessFile = new RandomAccessFile(file, "rw");
                            // Writing continues at existLen, the offset already on disk.
                            randomAccessFile.seek(existLen);

                            do {
                                int length = is.read(buffer);

                                existLen += Math.max(length, 0);
                                // For example, 2048 bytes read of 8192 gives (int)(0.25 * 100) =
                                // 25.
                                int progress = (int) ((float) existLen / totalLen * 100f);

                                if(!cancelled)
                                {
                                    if (length > 0) {
                                        // The main thread receives at most one update per second
                                        // while data flows; a final 100 is sent at end of stream.
                                        if (System.currentTimeMillis() - tick >= 1000) {
                                            tick = System.currentTimeMillis();
                                            publishProgress(progress, (int) existLen, (int) totalLen);
                                        }

                                        randomAccessFile.write(buffer, 0, length);
                                    } else  // 返回值为-1(即 EOF), 表示到了流末尾
                                    {
                                        publishProgress(100, (int) existLen, (int) totalLen);
                                        break;
                                    }
                                }else
                                {
                                    break;
                                }
                            } while (!cancelled);

                            // Success requires the file length to equal Content-Length exactly. An
                            // unknown length of -1 or a short body leaves ret false and sets the
                            // size-check message.
                            long totalLenWrite = randomAccessFile.length();
                            if (totalLenWrite == totalLen) {
                                ret = true;
                            }else
                            {
                                this.errorMessage = "下载校验大小失败";
                            }

                            if (is != null) {
                                is.close();
                            }
                            randomAccessFile.close();
                            connection.disconnect();
                            tick = System.currentTimeMillis() - timeBegin;
                            LogUtil.i("download " + tick + "ms");

                            // After a full read the loop ends whatever the size check said, so a
                            // mismatch is not retried.
                            break;
                        }else
                        {
                            break;
                        }
                    }else
                    {
                        break;
                    }
                }else
                {
                    break;
                }
            } catch (MalformedURLException e) {
                // All three catch blocks act alike: record the message, count the attempt, and
                // sleep three seconds unless it was the last one.
                this.errorMessage = e.getMessage();
                retryTimes++;

                if (retryTimes < maxTime) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        // An interrupt during the pause restores the thread's interrupt flag and
                        // abandons the remaining attempts, returning the current ret.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (IOException e) {
                this.errorMessage = e.getMessage();
                retryTimes++;

                if (retryTimes < maxTime) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (Exception e) {
                this.errorMessage = e.getMessage();
                retryTimes++;

                if (retryTimes < maxTime) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } finally {
                // This runs on every path, including exceptions, so the stream, file and
                // connection are released before any retry.
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                try {
                    if (randomAccessFile != null) randomAccessFile.close();
                } catch (IOException ignored) {
                }
                if (connection != null) connection.disconnect();
            }

            // A cancel seen after an attempt stops the loop instead of retrying.
            if(cancelled)
            {
                break;
            }
        }

        return ret;
    }

    /**
     * Called on the main thread with the result of downloadFile; it is empty here so subclasses
     * can override it.
     */
    protected void onDownloadResult(Boolean aBoolean){

    }

    /**
     * Receives the publishProgress values in order: percent, bytes written so far, total bytes.
     */
    protected void onProgress(Integer... values) {

    }

    protected Boolean doInBackground(String... params) {
        return downloadFile(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Forwards the doInBackground result to the onDownloadResult hook.
        onDownloadResult(aBoolean);
    }
}
