/*
 * Downloads a set of patch files in parallel on a two-thread pool, then hands the finished patches
 * to the merge step. Each download resumes a partial file with an HTTP Range request and retries
 * after failures. startDownload cancels any earlier run, deletes stale files from the patch
 * directory, creates one UpdateReporter shared by all tasks, and starts one PatchDownloadTask per
 * patch. On the main thread, each task reports bytes, completion, errors or cancellation to that
 * reporter. The reporter turns bytes into a percentage for the listener and, once every patch has
 * finished, sorts the finished list and starts the patch thread. Stopping works through each
 * task's cancelled flag, which the worker polls.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FNSmartUpdateModel extends AbsUpdateModel {

	/**
	 * Overall byte count from the download item; the reporter divides by it to get the percentage.
	 */
	private long totalSize;

	/**
	 * Summed from each patch's own download duration, so with two downloads running at once it can
	 * exceed wall-clock time.
	 */
	private long spendTime = 0L;		// 更新累计耗时
	
	/**
	 * Filled by the reporter on the main thread, then sorted and passed to the patch thread once
	 * all patches are in.
	 */
	private List<PatchInfo> finishedPatches = new ArrayList<>();		// 已下载的补丁

	/**
	 * Static, so the two-thread limit is shared by every model instance.
	 */
	private static final Executor executor = Executors.newFixedThreadPool(2);	// 使用自定义的线程池可以同时下载2个补丁
	
	/**
	 * One task per patch of the current run; emptied by clearDownload.
	 */
	private List<PatchDownloadTask> tasks = new ArrayList<>();
	private UpdateReporter reporter;
		
	public FNSmartUpdateModel() {
		super(1);
	}
	
	/**
	 * Keeps the save paths and APK paths of the current patches and deletes whatever
	 * ExcludeListFilter, given those paths, lets through. Partial files of the current patches
	 * therefore survive and can be resumed. Returns at once for an empty patch list.
	 */
	private void deleteOldFiles(Context context, List<PatchInfo> patches) {
		List<String> excludes = new ArrayList<>();
		for (PatchInfo patch : patches) {
			excludes.add(patch.patchSavePath);
			excludes.add(patch.apkSavePath);
		}
		
		if (excludes.size() == 0) {
			return;
		}
		
		// The directory comes from the first path only, so all patch files are expected to share
		// it.
		String patchDir = new File(excludes.get(0)).getParentFile().getAbsolutePath();		// 补丁存储目录
		File files[] = new File(patchDir).listFiles(new ExcludeListFilter(this, excludes));
		if (files != null && files.length > 0) {
			for (File file : files) {
				file.delete();
			}
		}
	}
	
	/** 静默下载补丁 */
	@Override
	public void startDownload(Context context, FNDownloadItem downloadItem, SsjjFNListener listener) {
		// Cancels and drops any earlier run before the shared task list and finished list are
		// reused.
		clearDownload();
		finishedPatches.clear();
		
		List<PatchInfo> patches = downloadItem.getPatches();
		deleteOldFiles(context, patches);
		totalSize = downloadItem.getTotalSize();
		// A single reporter for all tasks, so its finished count and byte total cover the whole
		// set.
		reporter = new UpdateReporter(context, patches, listener);
		
		for (PatchInfo patch : patches) {
			PatchDownloadTask t = new PatchDownloadTask(context, patch, reporter);
			tasks.add(t);
			try {
				t.executeOnExecutor(executor);
			} catch (Exception e) {
				// Fallback when executeOnExecutor throws: runs the task on AsyncTask's default
				// executor instead of the two-thread pool.
				t.execute();
			}	
		}
	}
	
	/** 取消下载，等待下载线程自行终止 */
	@Override
	public void stopDownload() {
		// Only sets the flags without interrupting anything; each worker stops at its next check,
		// and the task list is kept.
		for (PatchDownloadTask t : tasks) {
			if (t != null) {
				t.cancelled = true;
			}
		}
	}
	
	@Override
	public boolean isDownloading() {
		boolean hasDownloadingTask = false;
		for (PatchDownloadTask t : tasks) {
			// True while at least one task is neither flagged cancelled nor FINISHED.
			if (t != null && !t.cancelled && t.getStatus() != AsyncTask.Status.FINISHED) {
				hasDownloadingTask = true;
			}
		}
		return hasDownloadingTask;
	}
	
	@Override
	public void clearDownload() {
		for (PatchDownloadTask t : tasks) {
			if (t != null) {
				t.cancelled = true;
				if (!t.isCancelled()) {
					// cancel(true) also interrupts the worker thread and makes AsyncTask call
					// onCancelled instead of onPostExecute.
					t.cancel(true);
				}
			}
		}
		// Tasks already created keep their own reference to the old reporter.
		reporter = null;
		tasks.clear();
	}
	
	@Override
	public long getSpendTime(Context context) {
		return spendTime;
	}
	
	/**
	 * 负责下载单个补丁
	 * <p>
	 * 此类任务为局部更新中的子任务
	 */
	private static class PatchDownloadTask extends AsyncTask<String, Long, Boolean> {

		/**
		 * Cooperative stop flag set from the main thread and polled by the worker between steps.
		 */
		boolean cancelled = false;
		
		PatchInfo patchInfo;
		Context context;
		long startTime;
		/**
		 * Text of the last failure; handleResult reports it when the file size does not match.
		 */
		String errorMessage = "";
		UpdateReporter reporter;

		public PatchDownloadTask(Context context, PatchInfo patchInfo, UpdateReporter reporter) {
			this.patchInfo = patchInfo;
			this.context = context;
			this.reporter = reporter;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Each pass of the loop does a HEAD request for the length, resumes from the current
			// file length and streams the body into the file. An exception is logged and the pass
			// is retried.
			startTime = System.currentTimeMillis();
			
			long contentSize = 0L;
			long writtenSize = 0L;
            int retryCount = 0;
            
            boolean success = false;
			
			while(true) {
				String errType = "";
				HttpURLConnection conn = null;
				InputStream inStream = null;
				RandomAccessFile threadFile = null;
				try {
					LogUtil.i("save to: " + patchInfo.patchSavePath);
					
					URL url = new URL(patchInfo.patchUrl);
					File downloadFile = new File(patchInfo.patchSavePath);
					if (!downloadFile.exists()) {
						downloadFile.createNewFile();
					}
					
					{
						// The HEAD request is used only to learn the length and is disconnected
						// straight away.
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setRequestMethod("HEAD");
						connection.setRequestProperty("Connection", "close");
						connection.setReadTimeout(5000);
						connection.setConnectTimeout(5000);

						// 获取内容长度
						if (Build.VERSION.SDK_INT >= 24) {
							// The long variant exists only from API 24; the int variant returns -1
							// when the length is unknown.
							contentSize = connection.getContentLengthLong();
						} else {
							contentSize = (long) connection.getContentLength();
						}

						connection.disconnect();
					}
							
					if (cancelled) {
						return false;
					}
					
					long downloadLen = downloadFile.length();	// 已下载长度
					LogUtil.i("exist len: " + downloadLen);
					LogUtil.i("total len: " + contentSize);
					
					// 尝试使用文件标准长度(标准服务器可能不支持Content-Length)
					if(contentSize <= 0) {
						contentSize = patchInfo.patchSize;
						LogUtil.i("getContentLength is 0, use cfg size -> " + url);
					}
					
					//若文件已经下好，直接完成
					if (contentSize > 0 && downloadLen == contentSize) {
						// Publishes zero so the reporter is still notified without adding any
						// bytes.
						publishProgress(0L);
						return true;
					}
					
					if (cancelled) {
						return false;
					}
								
					// 已下载长度超出总长度则从头开始
					if (contentSize > 0 && downloadLen > contentSize) {
						LogUtil.i("len err, start > total");
						File file = new File(downloadFile.toString());
						file.delete();
						file.createNewFile();
						downloadLen = 0L;
					}
					
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("Referer", url.toString());

					if (contentSize > 0 && downloadLen <= contentSize) {
						// Example: 400 bytes on disk and a length of 1000 give "bytes=400-1000".
						String range = "bytes=" + downloadLen + "-" + contentSize;
						conn.setRequestProperty("RANGE", range);
					}
					else if(contentSize <= 0) {
						// When the length is unknown, an open-ended range from the resume point is
						// used.
						String range = "bytes=" + downloadLen + "-";
						conn.setRequestProperty("RANGE", range);
					}

					inStream = conn.getInputStream();
					byte[] buffer = new byte[4096];
					int offset = 0;

                    long printTime = System.currentTimeMillis();
                    
					if (cancelled) {
						return false;
					}

					// Counts only the bytes since the last progress report and is reset after each
					// report.
					writtenSize = 0L;
					threadFile = new RandomAccessFile(downloadFile, "rw");
					// Writes start at the resume offset, so new bytes follow the existing part of
					// the file.
					threadFile.seek(downloadLen);
                    while (true) {
                    	offset = inStream.read(buffer);
                    	writtenSize += offset;
                    	
						if (!cancelled) {
							// 读取结束时提交进度
							if (offset <= 0) {
								publishProgress(0L);
								break;
							}

							// 每秒提交一次本段已下载的字节数
							if (System.currentTimeMillis() - printTime >= 1000L) {
								printTime = System.currentTimeMillis();
								publishProgress(writtenSize);
								writtenSize = 0L;
							}

	                        threadFile.write(buffer, 0, offset);
						}

						if (cancelled) {
							break;
						}
                    }
                    
                    // 未知总长度时以读到流末尾作为完成依据
                    boolean complete = threadFile.length() == contentSize;
                    if (contentSize == 0) {
                    	complete = offset <= 0;
                    }
                    
                    if (complete) {
                        success = true;
                    } else {
	                    // A size mismatch throws nothing, so the break below leaves the loop
	                    // without retrying.
	                    errorMessage = "下载校验大小失败";    
	                    FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR, 
	                    		buildErrorLog("file_length_err", contentSize, retryCount, writtenSize));  
                    }
                                
                    threadFile.close();
                    inStream.close();
                    break;
		        } catch (MalformedURLException e) {
		        	String errMessage = e.getMessage();
		        	errType = "3001";
                    errorMessage = "下载失败" + "(" + errType + ")，下载链接请求异常";
		        	if (!TextUtils.isEmpty(errMessage)) {
		        		errorMessage += "，" + " " + errMessage;
		        	}

                    FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR, 
							buildErrorLog(errType + "_" + errMessage, contentSize, retryCount, writtenSize));
		        } catch (IOException e) {
		        	//尝试请求
                    String errMessage = e.getMessage();
		        	errType = "3002";
                    errorMessage = "下载失败" + "(" + errType + ")，文件读写异常";
		        	if (!TextUtils.isEmpty(errMessage)) {
		        	    {
		        	        // 检查权限问题
                            errMessage = errMessage.toLowerCase();
                            // A message containing both "permission" and "denied" is replaced by a
                            // hint to enable storage access for this app.
                            if(errMessage.contains("permission") && errMessage.contains("denied")) {
                                errorMessage = "下载失败，没有开启{存储}权限。" +
                                        "权限设置路径：设置->应用->" + ApkUtil.getAppName(context) + "->权限->存储";
                            } else {
                                errorMessage += "，" + " " + errMessage;
                            }
                        }
                    }

					FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR,
                    		buildErrorLog(errType + "_" + errMessage, contentSize, retryCount, writtenSize));
                    
		        } catch (Exception e) {
		        	// 准备重试
                    String errMessage = e.getMessage();
		        	errType = "3003";
                    errorMessage = "下载失败" + "(" + errType + ")";
					if (!TextUtils.isEmpty(errMessage)) {
						errorMessage += "， " + errMessage;
					}
					
					FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_ERR, 
							buildErrorLog(errType + "_" + errMessage, contentSize, retryCount, writtenSize));
		        } finally {
					// Runs on every exit, including the early returns, releasing the file, the
					// stream and the connection.
					if (threadFile != null) {
						try {
							threadFile.close();
						} catch (IOException e) {
						}
					}
					if (inStream != null) {
						try {
							inStream.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
		        }
				
				retryCount++;
				// Example: after the sixth failed pass retryCount is 6, so there is no sleep and
				// the loop ends; that makes at most 6 attempts with 5 waits of 2.5 s.
				if (retryCount < 6) {
					try {
						Thread.sleep(2500L);
					} catch (InterruptedException e) {}

				}

                // Cancellation is checked again here, after the sleep.
                if (retryCount >= 6 || cancelled) {
                    break;
                }
			}

			return success;	
		}

		private String buildErrorLog(String info, long totalSize, int retryCount, long writeSize) {
			int progress = 0;
			// Example: 250 of 1000 bytes gives 25; writeSize here is only the count since the last
			// progress report.
			if (totalSize > 0) progress = (int)(writeSize / (float)totalSize * 100);
			return "err:" + info + "|time:" + retryCount + "|progress:" + progress + "%|url:" + patchInfo.patchUrl +
                    "|tem:" + patchInfo.patchSavePath + "|clen:" + patchInfo.patchSize +
                    "|len:" + totalSize + "|dwns:" + writeSize;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			handleResult(success);
		}

		/**
		 * Ignores the success flag and re-checks the file length against the configured patchSize,
		 * so a patchSize of 0 is always reported as an error.
		 */
		private void handleResult(Boolean success) {
			if (reporter == null) {
				return;
			}

			if (cancelled) {
				reporter.reportCancel();
			} else {
				File file = new File(patchInfo.patchSavePath);
				boolean fileCorrect = patchInfo.patchSize > 0 && file.length() == patchInfo.patchSize;
				if (fileCorrect) {
					long spendTime = System.currentTimeMillis() - startTime;
					reporter.onPatchFinished(patchInfo, spendTime);		
				} else {
					reporter.reportPatchError(patchInfo, errorMessage);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			applyProgress(values);
		}

		protected void applyProgress(Long... values) {
			// After a cancel, late progress updates are dropped.
			if (cancelled) {
				return;
			}

			Long progress = values[0];
			reporter.addDownloaded(progress);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Called on the main thread after cancel(true), in place of onPostExecute.
			reporter.reportCancel();
		}
	}
	
	
	/**
	 * A non-static inner class, so it updates the model's finishedPatches, spendTime and totalSize
	 * directly. Its callbacks are synchronized on the reporter.
	 */
	class UpdateReporter {
		final FNSmartUpdateModel model = FNSmartUpdateModel.this;
		final private int patchCount;
		private Context context;
		SsjjFNListener listener;

		/**
		 * Starts as the sum of each patch's getDownloadSize and grows with every chunk the tasks
		 * report.
		 */
		private long downloadedBytes;
		private AtomicInteger finishedCount;

		UpdateReporter(Context context, List<PatchInfo> patches, SsjjFNListener listener) {
			this.context = context;
			patchCount = patches.size();
			finishedCount = new AtomicInteger(0);
			this.listener = listener;
			
			downloadedBytes = sumDownloadSize(patches);
		}
		
		private long sumDownloadSize(List<PatchInfo> patches) {
			long totalDownloadSize = 0;
			for (PatchInfo p : patches) {
				totalDownloadSize += p.getDownloadSize();
			}
			return totalDownloadSize;
		}
		
		private void reportProgress() {
			// Example: 300 of 1200 bytes gives 25.
			int percent = (int) (downloadedBytes / (float)totalSize * 100);
			SsjjFNParams pm = new SsjjFNParams();
			pm.put("updatetype", type + "");
			pm.putObj("progress", percent);
			pm.putObj("cursize", downloadedBytes);
			pm.putObj("totalsize", totalSize);
			
			listener.onCallback(UpdateConfig.CODE_DOWNLOADING, "", pm);			
		}
		
		private void startMerge() {
			// Passes the model's finishedPatches list itself to the patch thread.
			FNSmartUpdateMgr.getInstance().startPatchThread(context, finishedPatches, false, 
					new PatchCallbackAdapter(this));
		}
		
		/** 下载补丁异常 */
		synchronized void reportPatchError(PatchInfo patchInfo, String message) {
			SsjjFNParams pm = new SsjjFNParams();
			pm.put("updatetype", type + "");
			pm.put("downurl", patchInfo.patchUrl);

			listener.onCallback(UpdateConfig.CODE_DOWNLOAD_FAILURE, message + "", pm);
		}
		
		synchronized void reportCancel() {
			SsjjFNParams pm = new SsjjFNParams();
			pm.put("updatetype", type + "");
			
			listener.onCallback(UpdateConfig.CODE_DOWNLOAD_CANCEL, "", pm);
		}

		/** 下载进度增加 */
		synchronized void addDownloaded(long progress) {
			downloadedBytes += progress;
			reportProgress();
		}
		
		/** 下载好了一个补丁 */
		synchronized void onPatchFinished(PatchInfo patchInfo, long spendTime) {
			// A duplicate is not added again, but finishedCount below still increases.
			if (!finishedPatches.contains(patchInfo)) {
				finishedPatches.add(patchInfo);
			}

			FNSmartUpdateModel.this.spendTime += spendTime;
			
			int finished = finishedCount.incrementAndGet();
			// Merging starts only when the count reaches the number of patches, so one failed or
			// cancelled patch means no merge.
			if (finished == patchCount) {
				// 全部下载完成
				downloadedBytes = totalSize;
				reportProgress();
				
				Collections.sort(finishedPatches);
				
				// 启动合成线程
				startMerge();
			}
		}
	}
}
