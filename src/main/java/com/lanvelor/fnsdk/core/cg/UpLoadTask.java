/*
 * Uploads one compressed icon file to a URL on a background thread and reports the result to a
 * shared UploadObserver. doInBackground posts the file at copyIconPath with common log parameters,
 * both icon MD5s, the raw width, the APK MD5 and an MD5 signature, retrying up to three times.
 * onPostExecute parses the response code and hands it to the observer, which counts finished
 * uploads and fires its listener once the count reaches the expected total.
 */
package com.lanvelor.fnsdk.core.cg;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.data.AppDataHelper;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.JsonUitls;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 上传icn icon到服务端.
 */
 public class UpLoadTask extends AsyncTask<String, Void, String> {
    private String url;
    private IconInfo iconInfo;
    private Context context;
    private UploadObserver observer;

    UpLoadTask(Context context, String url, IconInfo iconInfo,UploadObserver observer) {
        this.url = url;
        this.iconInfo = iconInfo;
        this.context = context;
        this.observer=observer;
    }

    /**
     * Returns the last response text, or null when the icon or URL is missing, the file does not
     * exist, or every request threw.
     */
    protected String uploadIcon(String... params) {
        SsjjFNParameters uploadParams = new SsjjFNParameters();
        String response = null;
        if (iconInfo != null && !TextUtils.isEmpty(url)) {
            LogUtil.i("upload info : " + iconInfo.toString());
            File uploadFile = new File(iconInfo.copyIconPath);
            if (uploadFile.exists()) {

                SsjjFNLogManager.getInstance().fillCommonParam(uploadParams);
                uploadParams.add("icrm", iconInfo.rawIconMd5);
                uploadParams.add("icsm", iconInfo.compressMd5);
                uploadParams.add("icrs", iconInfo.rawIconWidth);
                uploadParams.add("am", FNInfo.getRawApkMd5(context));
                // The signed string concatenates, in this exact order, getFNGid, getFNPid,
                // getFNChannel, the cid value, getmDid, the raw icon MD5 and the raw app MD5; any
                // change of order changes the hash.
                String s = FNInfo.getFNGid() + FNInfo.getFNPid() + FNInfo.getFNChannel() +
                        FNInfo.getValue("cid") + SsjjFNLogManager.getInstance().getmDid()
                        + iconInfo.rawIconMd5+ AppDataHelper.getInstance().getRawAppMd5();
                String sing = SsjjFNUtility.md5(s);
                uploadParams.add("sign", sing);

                // Attempts stop on code 1 or after the third; a non-1 code waits 2 seconds before
                // retrying, while a thrown request or parse error goes straight to the next
                // attempt.
                for (int i = 1; i <= 3; i++) {
                    try {
                        response = SsjjFNUtility.openUrlInternal(context, url, "POST", uploadParams, "file",
                                iconInfo.copyIconPath,
                                10 * 1000, 10 * 1000);
                        JSONObject object = new JSONObject(response);
                        int code = JsonUitls.getInt(object, "code", -1);
                        if(code == 1){break;}
                        if (i == 3) {
                            break;
                        }
                        Thread.sleep(2000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtil.eEncodeLog("a17f794922b12c1aef6fa6078ccac564");
                    }
                }
            }else{
                LogUtil.eLog("upload icm failed,file is not exit: "+iconInfo.copyIconPath);
            }
        } else {
            LogUtil.eEncodeLog("0dabbe684f531804809137cc148fb5c6");
        }

        return response;
    }

    protected void handleUploadResult(String result) {

        // A null or unparseable result still notifies the observer with code -1, so every finished
        // task is counted.
        super.onPostExecute(result);
        LogUtil.i("UpLoadTask icm result: "+result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = JsonUitls.getInt(jsonObject, "code",
                    -1);
            if(observer!=null){
                observer.notifyUploadResult(iconInfo,code);
            }

        } catch (Throwable e) {

            if(observer!=null){
                observer.notifyUploadResult(iconInfo,-1);
            }
        }
    }



    @Override
    protected String doInBackground(String... params) {
        return uploadIcon(params);
    }

    @Override
    protected void onPostExecute(String result) {
       handleUploadResult(result);
    }

    /**
     * One observer is shared by all tasks of a batch; the listener fires only when exactly
     * expectedCount results have arrived, so the count must match the number of tasks started.
     */
    public static class UploadObserver{
        private int expectedCount;
        private AtomicInteger finishedCount;
        private SsjjFNListener listener;

        public UploadObserver(int count,SsjjFNListener listener){
            expectedCount=count;
            finishedCount=new AtomicInteger(0);
            this.listener=listener;

        }

        /**
         * Only the result that brings the count to expectedCount triggers the listener, always
         * with code 0 and empty params whatever the single codes were; other results are just
         * logged.
         */
        public synchronized void notifyUploadResult(IconInfo iconInfo ,int code){
            int currentCount=finishedCount.incrementAndGet();
            //最后一个上传结果通知外部
            if(currentCount==expectedCount){
                if(listener!=null){
                    SsjjFNParams result=new SsjjFNParams();
                    listener.onCallback(0,"upload finish",result);
                }
            }else{
                LogUtil.i("one icn upload finish :"+code+",info:"+iconInfo.rawIconMd5+",currentCount:"+currentCount);
            }
        }
    }
 }
