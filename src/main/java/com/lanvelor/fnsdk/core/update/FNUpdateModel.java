/*
 * Downloads an update package in the background and reports its size, progress and outcome through
 * SsjjFNListener callbacks. getDownloadSize runs SizeTask, which sends a HEAD request and reports
 * the content length. startDownload first drops any running download, then records the apk path,
 * temp path and package MD5 in a private SharedPreferences file, and then runs DownloadTask2. That
 * task resumes into the temp file with a Range request, makes up to six attempts and publishes
 * progress on the UI thread. Its result handler adds the elapsed seconds to the stored spend time,
 * which getSpendTime reads back; stopDownload and clearDownload raise the task's cancelled flag,
 * which the download loop polls between steps.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载model
 */
public class FNUpdateModel extends AbsUpdateModel{
	/**
	 * Key under which notifySize puts the measured size into the callback params, on both success
	 * and failure.
	 */
	public static final String PARAM_KEY_SIZE = "size";
	
	/**
	 * Result codes for the size callback: success only when the size is above zero.
	 */
	public static int CODE_GET_SIZE_SUCCESS = 0;
	public static int CODE_GET_SIZE_FAILURE = 1;

	/**
	 * Only the newest task of each kind is referenced; starting another replaces the previous one.
	 */
	private SizeTask sizeTask = null;
	private DownloadTask2 downloadTask = null;
	

	/**
	 * Private prefs file and keys that keep the last paths, the MD5 and the cumulative download
	 * seconds across process restarts.
	 */
	private String prefsName = "download_for_update";
	
	private String apkNameKey = "name_apk";
	private String tempApkNameKey = "name_tempapk";
	private String fileSizeKey = "file_size";
	private String fileSignKey = "file_sign";
	private String spendTimeKey = "spend_time";
	
	FNUpdateModel() {
		super(0);
	}
	
	/**
	 * 获取全量包的大小任务
	 */
	private class SizeTask extends AsyncTask<String, Long, Long> {

		/**
		 * urlInvalid is set when the URL is missing or when getDownloadSize supersedes this task,
		 * and it suppresses the callback entirely.
		 */
		SsjjFNListener listener;
		boolean	urlInvalid;
		
		public SizeTask(SsjjFNListener listener) {
			super();
			this.listener = listener;
		}

		/**
		 * Only headers are fetched. If an exception occurs, length stays 0, so the failure code is
		 * reported. API 24 and above use the long variant, so lengths beyond the int range
		 * survive.
		 */
		@Override
		protected Long doInBackground(String... params) {
			// A missing or empty URL returns -1 and marks the task invalid, so no listener call
			// happens at all.
			if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
				urlInvalid = true;
				return -1L;
			}
			
			String global_url = params[0];

			HttpURLConnection connection = null;
			long length = 0;
			try {
				connection = (HttpURLConnection) (new URL(global_url)).openConnection();
				connection.setRequestMethod("HEAD");
				connection.setRequestProperty("Connection", "close");
				connection.setReadTimeout(6000);
				connection.setConnectTimeout(10000);
				if (Build.VERSION.SDK_INT >= 24 ) {
					length = connection.getContentLengthLong();
				} else {
					length = connection.getContentLength();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (connection != null) {
					try {
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return length;
		}

		@Override
		protected void onPostExecute(Long result) {
			notifySize(result);
		}
		
		/**
		 * 回调文件大小
		 */
		protected void notifySize(Long size) {
			if (urlInvalid) {
				return;
			}

			SsjjFNParams params = new SsjjFNParams();
			params.putObj(PARAM_KEY_SIZE, size);
			if (size <= 0) {
				if (listener == null) {
					return;
				}
				listener.onCallback(CODE_GET_SIZE_FAILURE, "文件大小获取失败，小于0", params);
			} else {
				if (listener == null) {
					return;
				}
				listener.onCallback(CODE_GET_SIZE_SUCCESS, "", params);
			}
		}
	}

	public void getDownloadSize(Context context, String downloadUrl, final SsjjFNListener listener) {

		// The superseded task is flagged and cancelled so its result never reaches the listener
		// that was given earlier.
		if (sizeTask != null) {
			sizeTask.urlInvalid = true;
			sizeTask.cancel(true);
			sizeTask = null;
		}

		sizeTask = new SizeTask(listener);
		sizeTask.execute(downloadUrl);
	}
	
	@Override
	public boolean isDownloading() {
		// True only while a task exists, has not been flagged cancelled and has not reached
		// FINISHED.
		if (downloadTask != null && !downloadTask.cancelled
				&& downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			return true;
		}
		return false;
	}
	
	@Override
	public void startDownload(Context context, FNDownloadItem downloadItem, SsjjFNListener listener) {
		
		// Detaches the old task's listener and forgets the task before a new one is created.
		clearDownload();
		
		// This must run before the new task starts, because it compares the new paths against the
		// stored ones to decide whether the accumulated spend time stays valid.
		prepareDownloadRecord(context, downloadItem.getNewApk(), downloadItem.getTempPath());
		// Stores the expected MD5 under fileSignKey; this class only writes it.
		getPrefs(context).edit().putString(fileSignKey, downloadItem.getNewApkMd5()).apply();
		
		long download_size = downloadItem.getTotalSize();
		downloadTask = new DownloadTask2(context, downloadItem.getDownloadUrl(), download_size, downloadItem.getTempPath(), listener);
		downloadTask.execute();
	}
	
	/**
	 * Compares the stored paths with the new ones (ignoring case), deletes the files left at paths
	 * that changed, then saves the new paths.
	 */
	private void prepareDownloadRecord(Context context, String apkPath, String tempApkPath){
		boolean dirty = false;
		
		SharedPreferences sp = getPrefs(context);
		
		String last_apk_name = sp.getString(apkNameKey, "");
		String last_temp_apk_name = sp.getString(tempApkNameKey, "");
		
		if (last_apk_name != null && !last_apk_name.equalsIgnoreCase(apkPath)
				) {
			dirty = true;
			File last_apk = new File(last_apk_name);
			if (last_apk.exists()) {
				last_apk.delete();
				LogUtil.i("del last: " + last_apk_name);
			}
		}
		
		if (last_temp_apk_name != null && !last_temp_apk_name.equalsIgnoreCase(tempApkPath)) {
			dirty = true;
			File last_temp_apk = new File(last_temp_apk_name);
			if (last_temp_apk.exists()) {
				last_temp_apk.delete();
				LogUtil.i("del last: " + last_temp_apk_name);
			}
		}
		
		SharedPreferences.Editor ed = null;
		// Spend time is kept only when both paths are unchanged and the temp file already holds
		// bytes, that is, a resumable partial download. For example, the same paths with a 3 MB
		// temp file keep the old seconds, while an empty temp file resets them to 0.
		if (!dirty) {
			File f = new File(tempApkPath);
			if (f.exists() && f.length() > 0) {
				ed = sp.edit();
			}else{
				ed = sp.edit().putLong(spendTimeKey, 0L);
			}
		}else{
			ed = sp.edit().putLong(spendTimeKey, 0L);
		}
		// The new paths are saved in the same apply as any reset, so the next call compares
		// against them.
		ed.putString(apkNameKey, apkPath)
		.putString(tempApkNameKey, tempApkPath)
		.apply();
	}
	
	private SharedPreferences getPrefs(Context context){
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	@Override
	public void stopDownload() {
		if (downloadTask != null) {
			downloadTask.cancelled = true;
		}
	}
	
	@Override
	public void clearDownload() {
		if (downloadTask != null) {
			downloadTask.cancelled = true;
			if (downloadTask != null && !downloadTask.isCancelled()) {
				downloadTask.cancel(true);
			}
			downloadTask.listener = null;
			downloadTask = null;
		}
	}

	
	/**
	 * 异步下载任务（自定义）
	 */
	private class DownloadTask2 extends AsyncTask<String, Long, Boolean> {

		
		/**
		 * Both values are built by string concatenation, so a null argument becomes the text
		 * "null" instead of a null reference.
		 */
		String url = "";
		String tempFilePath = "";
		
		// 是否被中断
		boolean cancelled = false;
		
		//失败异常信息
		String errorMessage = "";
		// 下载总大小
		long totalLength = 0;
		/**
		 * Size taken from the download item. It is used whenever the HEAD request reports no
		 * length.
		 */
		long expectedLength = 0;

		Context context = null;
		SsjjFNListener listener = null;
		
		/**
		 * Set when downloadFile begins; onDownloadResult measures the elapsed time from it.
		 */
		long startTime = 0;
		
		public DownloadTask2(Context context, String url, long size, String tempFilePath, SsjjFNListener listener) {
			this.url = this.url + url;
			this.tempFilePath = tempFilePath + "";
			this.context = context;
			this.listener = listener;
			this.expectedLength = size;
		}
		
		/**
		 * Builds the event report text. The percentage is truncated: total 200 with 50 downloaded
		 * gives 25%, and a total of 0 gives 0%.
		 */
		private String buildReport(String errorMessage, long total_len, int retryTime, long downed){
			String rept = "err:" + errorMessage
				 + "|time:" + retryTime
				 + "|progress:" + (total_len > 0? ((int) ((downed / (float) total_len) * 100)): 0) + "%"
				 + "|url:" + url
				 + "|tem:" + tempFilePath
				 + "|clen:" + expectedLength
				 + "|len:" + total_len
		 		 + "|dwns:" + downed;
			return rept;
		}
		
		/**
		 * 下载
		 */
		protected Boolean downloadFile(String... params) {

			// Each attempt re-measures the remote size, resumes from the temp file's current
			// length and verifies the final length.
			startTime = System.currentTimeMillis();
			
			LogUtil.i("下载前，已经下载的时间： " + getSpendTime(context));
			
			// Counts attempts. The loop allows six of them, with a 2.5 second pause between
			// attempts.
			int tryCount = 0;
			long localLength = 0;
			long contentLength = 0;
			RandomAccessFile output = null;
			InputStream inputStream = null;
			HttpURLConnection connection = null;

			boolean success = false;
			do {
				try {
					LogUtil.i("save to: " + tempFilePath);
					URL urlTemp = new URL(url);
					File fileTemp = new File(tempFilePath);
					
					if (!fileTemp.exists()) {
						fileTemp.createNewFile();
					}

					// A separate HEAD request learns the total size on every attempt. A result of
					// 0 or less falls back to expectedLength.
					HttpURLConnection connektion = (HttpURLConnection) urlTemp.openConnection();
					connektion.setRequestMethod("HEAD");
					connektion.setRequestProperty("Connection", "close");
					connektion.setReadTimeout(5000);
					connektion.setConnectTimeout(5000);
					
					if (Build.VERSION.SDK_INT >= 24 ) {
						contentLength = connektion.getContentLengthLong();
						LogUtil.i(urlTemp + " down length1:" + contentLength);
					} else {
						contentLength = connektion.getContentLength();
						LogUtil.i(urlTemp + " down length2:" + contentLength);
					}
					
					connektion.disconnect();
					LogUtil.i("down length:" + contentLength);
					if (contentLength <= 0) {
						contentLength = this.expectedLength;
						LogUtil.i("getContentLength is 0, use cfg size -> " + urlTemp);
					}

					// totalLength is what onDownloadResult later compares the file length against.
					totalLength = contentLength;

					if (cancelled) {
						return false;
					}

					boolean mayHasLen = true;
					if (contentLength < 0) {
						mayHasLen = false;
					}else if(contentLength == 0){
						mayHasLen = false;
					}
					
					long just_tem_file_size = fileTemp.length();
					
					LogUtil.i("exist len: " + just_tem_file_size);
					LogUtil.i("total len: " + contentLength);
					
					// When the temp file already matches the total, for example 10 MB on both
					// sides, this reports 100% and succeeds without a body request.
					if (contentLength > 0 && just_tem_file_size == contentLength) {
						publishProgress(100L, contentLength, contentLength);
						return true;
					}
					
					if (cancelled) {
						return false;
					}
					
					// A temp file larger than the remote total cannot be a prefix of it, so the
					// file is recreated empty and the download restarts from byte 0.
					if (contentLength > 0 && just_tem_file_size > contentLength) {
						LogUtil.i("len err, start > total");
						(new File(fileTemp.toString())).delete();
						(new File(fileTemp.toString())).createNewFile();
						just_tem_file_size = 0;
					}
					
					connection = (HttpURLConnection) urlTemp.openConnection();
					connection.setConnectTimeout(5000);
					
					connection.setRequestProperty("Referer", urlTemp.toString());
					
					// Resumes from the bytes already on disk. With 4000 of 10000 bytes present the
					// header is "bytes=4000-10000"; with an unknown total it is the open-ended
					// "bytes=4000-".
					if (contentLength > 0 && contentLength >= just_tem_file_size) {
						String rangeBuffer = "bytes=" + (just_tem_file_size) + "-" + contentLength;
						connection.setRequestProperty("RANGE", rangeBuffer);
					} else if (contentLength <= 0) {
						String rangeBuffer = "bytes=" + (just_tem_file_size) + "-";
						connection.setRequestProperty("RANGE", rangeBuffer);
					}

					inputStream = connection.getInputStream();
					// 当前写入位置，出错时上报
					localLength = just_tem_file_size;
					byte[] buffer = new byte[4096];
					long nowTime = System.currentTimeMillis();
					if (cancelled) {
						return false;
					}
					
					// Seeking to the existing length makes the new bytes follow the partial data
					// already written.
					output = new RandomAccessFile(fileTemp, "rw");
					output.seek(just_tem_file_size);
					
					while (true) {
						int readByte = inputStream.read(buffer);
						// The -1 end-of-stream value is clamped so it never lowers the byte count.
						localLength += Math.max(readByte, 0);
						// Progress stays 99 when the total is unknown; otherwise 5000 of 10000
						// bytes gives 50.
						int progress = 99;
						if (contentLength > 0) {
							progress = (int) ((localLength / (float) contentLength) * 100);
						}

						if (!cancelled) {
							// End of stream publishes 100% and leaves the loop. When the total is
							// unknown, the bytes received are reported as the total.
							if (readByte <= 0) {
								if (contentLength <= 0) {
									publishProgress(100L, localLength, localLength);
								} else {
									publishProgress(100L, localLength, contentLength);
								}
								break;
							}
							
							// Progress events are throttled to at most one per second.
							if (System.currentTimeMillis() - nowTime >= 1000) {
								nowTime = System.currentTimeMillis();
								if (contentLength <= 0) {
									publishProgress((long) progress, localLength, localLength);
								}else{
									publishProgress((long) progress, localLength, contentLength);
								}
								
							}

							output.write(buffer, 0, readByte);
						}

						// Cancelling stops the loop, and the bytes written so far remain in the
						// temp file for a later resume.
						if (cancelled) {
							break;
						}
					}
					
					// Success requires the file length to equal the expected total exactly. A
					// mismatch sets the error text and is logged unless the task was cancelled.
					if (output.length() == contentLength) {
						success = true;
					} else {
						errorMessage = "下载校验大小失败";
						if (!cancelled) {
							FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR, buildReport("file_length_err", contentLength, tryCount, output.length()));
						}
					}
					output.close();
					if (inputStream != null) {
						inputStream.close();
					}
					// A normal return ends the retry loop at once; only the exception paths fall
					// through to another attempt.
					return success;
				} catch (MalformedURLException e) {
					errorMessage = "下载失败(3001)，下载链接请求异常";
					String msg = e.getMessage();
					if (!TextUtils.isEmpty(msg)) {
						errorMessage += "， " + msg;
					}
					
					FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR, buildReport("3001_" + msg, contentLength, tryCount, localLength));
				} catch (IOException e) {
					errorMessage = "下载失败(3002)，文件读写异常";
					e.printStackTrace();
					String msg = e.getMessage();
					if (!TextUtils.isEmpty(msg)) {
						msg = msg.toLowerCase();

						// An IO message mentioning permission denied is replaced by a
						// storage-permission hint that includes the app's name.
						if (msg.indexOf("permission") >= 0 && msg.indexOf("denied") >= 0) {
							errorMessage = "下载失败，没有开启{存储}权限。权限设置路径：设置->应用->" + ApkUtil.getAppName(context) + "->权限->存储";
						}else{
							errorMessage += "， " + msg;
						}
					}
					FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR, buildReport("3002_" + msg, contentLength, tryCount, localLength));
				} catch (Exception e) {
					errorMessage = "下载失败(3003)";
					String msg = e.getMessage();
					if (!TextUtils.isEmpty(msg)) {
						errorMessage += "， " + msg;
					}
					FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR, buildReport("3003_" + msg, contentLength, tryCount, localLength));
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
						}
						output = null;
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
						inputStream = null;
					}
					if (connection != null) {
						connection.disconnect();
						connection = null;
					}
				}

				tryCount += 1;

				// No pause follows the sixth attempt. An interrupted sleep is ignored, and the
				// loop condition then decides.
				if (tryCount < 6) {
					try {
						Thread.sleep(2500);
					} catch (InterruptedException e) {
					}
				}

			} while (tryCount < 6 && !cancelled);

			// Reached once the attempts run out or the task was cancelled between attempts.
			return success;
		}

		/**
		 * Runs on the UI thread. The values arrive in the order they were published: percent,
		 * bytes so far, total bytes.
		 */
		protected void notifyProgress(Long... params) {
			if (cancelled) {
				return;
			}

			long progress = params[0]; 
			long localLength = params[1];
			long totalLength = params[2];
			if (listener != null) {
				SsjjFNParams fnParams = new SsjjFNParams();
				fnParams.put("updatetype", "" + type);
				fnParams.putObj("progress", progress);
				fnParams.putObj("cursize", localLength);
				fnParams.putObj("totalsize", totalLength);
				fnParams.put("downurl", url);
				listener.onCallback(UpdateConfig.CODE_DOWNLOADING, "", fnParams);
			}
		}

		/**
		 * Adds this run's whole seconds to the stored total. For example, 30 stored seconds plus a
		 * 12.8 s run gives 42, because the division truncates.
		 */
		protected void onDownloadResult(Boolean result) {
			
			long spendStartTime = System.currentTimeMillis();
			long spend_time = spendStartTime - startTime;
			spend_time = spend_time/1000;
			SharedPreferences sp = getPrefs(context);
			long past_time = sp.getLong(spendTimeKey, 0);
			long new_spend_time = past_time + spend_time;
			LogUtil.i("下载后，已经下载的时间： " + new_spend_time);
			sp.edit().putLong(spendTimeKey, new_spend_time).apply();
			
			if (listener == null) {
				return;
			}
			
			if (cancelled) {
				SsjjFNParams fnParams = new SsjjFNParams();
				fnParams.put("updatetype", "" + type);
				listener.onCallback(UpdateConfig.CODE_DOWNLOAD_CANCEL, "", fnParams);
				return;
			}

			// The outcome is judged from the file length on disk and the last known total, not
			// from the background return value.
			boolean success = false;
			File f = new File(tempFilePath);
			if (totalLength > 0 && f.length() == totalLength) {
				success = true;
			}

			if (success) {
				SsjjFNParams fnParams = new SsjjFNParams();
				fnParams.put("updatetype", "" + type);
				fnParams.put("tempfile", tempFilePath);
				fnParams.put("downurl", url);
				listener.onCallback(UpdateConfig.CODE_DOWNLOAD_SUCCESS, "", fnParams);
			} else {
				SsjjFNParams fnParams = new SsjjFNParams();
				fnParams.put("updatetype", "" + type);
				fnParams.put("downurl", url);
				listener.onCallback(UpdateConfig.CODE_DOWNLOAD_FAILURE, "" + errorMessage, fnParams);
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			return downloadFile(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDownloadResult(result);
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			notifyProgress(values);
		}
		
		/**
		 * Runs instead of onPostExecute after cancel(true). When the cancel comes from
		 * clearDownload, the listener is already null, so nothing is sent.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (listener != null) {
				SsjjFNParams fnParams = new SsjjFNParams();
				fnParams.put("updatetype", "" + type);
				listener.onCallback(UpdateConfig.CODE_DOWNLOAD_CANCEL, "", fnParams);
			}
		}
		
	}

	@Override
	public long getSpendTime(Context context) {
		SharedPreferences sp = getPrefs(context);
		return sp.getLong(spendTimeKey, 0);
	}
	
}
