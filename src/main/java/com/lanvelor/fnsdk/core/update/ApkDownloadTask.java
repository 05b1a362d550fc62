/*
 * Downloads the update APK for SsjjFNUpdateManagerImpl on a worker thread, resuming a partial file
 * and reporting through the manager's handler. Each attempt deletes files left by an earlier
 * download at different paths, stores the current paths in shared preferences, reads the total
 * size, then appends the rest of the body to the temp file. While reading it publishes
 * currentSize, totalSize and progressValue with message 1, and it sends message 2 when the stream
 * ends or the file is already complete. The read loop also stops after a chunk once isDownloading
 * becomes true. A failed attempt is retried after one second, up to three attempts in all.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadTask implements Runnable {
    final SsjjFNUpdateManagerImpl updateManager;

    ApkDownloadTask(SsjjFNUpdateManagerImpl updateManager) {
        this.updateManager = updateManager;
    }

    public void run() {
        // j counts failed attempts; after the third failure the outer loop ends without sending
        // any handler message.
        int j = 0;
        do {
            try {
                URL url = new URL(updateManager.downloadUrl);
                SharedPreferences prefs = updateManager.context.getSharedPreferences(updateManager.apiPathParam, Context.MODE_PRIVATE);
                String previousApkPath = prefs.getString(updateManager.appIdParam, "");
                String previousTempPath = prefs.getString(updateManager.channelParam, "");
                // Only files from a download with other paths are deleted, so a partial file at
                // the current path survives and can be resumed.
                if ((previousApkPath != "") && (!previousApkPath.equalsIgnoreCase(SsjjFNUpdateManagerImpl.apkFilePath))) {
                    File previousApkFile = new File(previousApkPath);
                    if (previousApkFile.exists()) {
                        previousApkFile.delete();
                    }
                }
                if ((previousTempPath != "") && (!previousTempPath.equalsIgnoreCase(SsjjFNUpdateManagerImpl.tempFilePath))) {
                    File previousTempFile = new File(previousTempPath);
                    if (previousTempFile.exists()) {
                        previousTempFile.delete();
                    }
                }
                prefs.edit().putString(updateManager.appIdParam, SsjjFNUpdateManagerImpl.apkFilePath).commit();
                prefs.edit().putString(updateManager.channelParam, SsjjFNUpdateManagerImpl.tempFilePath).commit();
                // createNewFile leaves an existing file as it is, which keeps any bytes already
                // downloaded.
                new File(SsjjFNUpdateManagerImpl.tempFilePath).createNewFile();
                File tempFile = new File(SsjjFNUpdateManagerImpl.tempFilePath);
                // The first connection is used only to read the content length; the second carries
                // the ranged request and the body.
                int totalSize = ((HttpURLConnection) url.openConnection()).getContentLength();
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                updateManager.currentSize = 0L;
                updateManager.totalSize = (long) totalSize;
                RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile, "rw");
                long downloadedBytes = randomAccessFile.length();
                // The temp file's length is the resume offset; a file that already has the full
                // size skips the network read and goes straight to install.
                if (downloadedBytes == (long) totalSize) {
                    updateManager.handler.sendEmptyMessage(2);
                    return;
                }
                randomAccessFile.seek(downloadedBytes);
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestProperty("Referer", url.toString());
                // For example, with 3000 bytes saved out of 10000 the header is
                // "bytes=3000-10000".
                httpURLConnection.setRequestProperty("RANGE", "bytes=" + downloadedBytes + "-" + totalSize);
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] buffer = new byte[8192];
                do {
                    int bytesRead = inputStream.read(buffer);
                    downloadedBytes += Math.max(bytesRead, 0);
                    updateManager.currentSize = downloadedBytes;
                    // For example, 2500 of 10000 bytes gives a progress of 25.
                    updateManager.progressValue = ((int) (((float) downloadedBytes / totalSize) * 100.0f));
                    updateManager.handler.sendEmptyMessage(1);
                    // A read of -1 marks the end of the stream and leads to message 2; Math.max
                    // keeps that -1 out of the byte count.
                    if (bytesRead > 0) {
                        randomAccessFile.write(buffer, 0, bytesRead);
                        // continue jumps to the while test, so the loop goes on until the stream
                        // ends or isDownloading is set to true.
                        continue;
                    }
                    updateManager.handler.sendEmptyMessage(2);
                    break;
                }
                while (!updateManager.isDownloading);
                randomAccessFile.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                return;
            } catch (MalformedURLException e) {
                // With fewer than three failures the task sleeps one second and retries; the third
                // failure skips the sleep and ends the loop.
                if (++j >= 3) {
                    continue;
                }
            } catch (IOException e) {
                if (++j >= 3) {
                    continue;
                }
            } catch (Exception e) {
                if (++j >= 3) {
                    continue;
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        } while (j < 3);
    }
}
