/*
 * Performs the network call behind FNHttp.requestSync. request packs the arguments into a BgpParam
 * and passes it to BgpMgr.request with the shared BgpRequestImpl. It then reads the state and
 * errCode of the returned BgpResponse to return a string or throw an SsjjFNException.
 * BgpRequestImpl unpacks the same keys, merges extra parameters and headers, and calls
 * requestWithRetry. requestWithRetry retries I/O failures for up to three attempts with growing
 * timeouts, and BgpRequestImpl maps the outcome onto a BgpResponse state and errCode.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;

import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.lanvelor.fnsdk.core.BgpMgr;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.StringUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class FNHttpWrapper {
    /**
     * Has no fields, so one instance is shared by every call.
     */
    private static final BgpRequestImpl bgpRequest = new BgpRequestImpl();
    
    static String request(Context context, String url, String method, SsjjFNParameters params, String fileKey, String filePath, int connTimeout, int readTimeout) throws SsjjFNException {
        // The timeouts are stored as strings because doRequest reads them back with
        // Integer.parseInt.
        BgpResponse response = BgpMgr.request(
                new BgpParam()
                        .setUrl(url)
                        .method(method)
                        .setParamObj("fileKey", fileKey)
                        .setParamObj("filePath", filePath)
                        .setParamObj("connTimeout", ""+connTimeout)
                        .setParamObj("readTimeout", ""+readTimeout)
                        .setParamObj("params", params)
                        .setParamObj("context", context)
                , bgpRequest);
        
        // State 1 means success. errCode -2 marks an IOException, which gets wrapped; every other
        // failure set below already holds an SsjjFNException and is cast and rethrown.
        if(response.state == 1){
            return response.data;
        }
        if("-2".equals(response.errCode)){
            throw new SsjjFNException((Exception)response.exception);
        }
        throw (SsjjFNException)response.exception;
    }
    
    static String requestWithRetry(Context context, String url, String method, SsjjFNParameters params, String fileKey, String filePath, int connTimeout, int readTimeout)
            throws SsjjFNException, IOException {
        if (url==null) {
            throw new SsjjFNException("url is null");
        }
        
        // delay is chosen once per call in 500–999 ms and toAdd in 1000–1499 ms. Every retry
        // within one call therefore waits the same time and grows both timeouts by the same step.
        int delayDiff = 500;
        int delay = new Random().nextInt(delayDiff)+500;
        int toAdd = new Random().nextInt(500)+1000;
    
        int retryCount=0;
        
        // An SsjjFNException is rethrown at once with no retry. An IOException raises retryCount
        // and sleeps before the second and third attempts; a third failure throws. Example:
        // connTimeout 3000 with toAdd 1200 gives 4200 for the second attempt and 5400 for the
        // third.
        while (true)
        {
            try {
                return SsjjFNUtility.openUrlOnceWithTimeOut(context, url, method, params, fileKey, filePath, connTimeout, readTimeout);
            }
            catch (SsjjFNException e) {
                throw e;
            }
            catch (IOException ex)
            {
                try {
                    URL tmpU = new URL(url);
                    LogUtil.e("net err: "+ex.getClass().getName()+" -> " + tmpU.getHost() +"/" + tmpU.getPath());
                } catch (Exception e) {}

                ex.printStackTrace();
                boolean net = SsjjFNUtility.checkNet2(context);            
                connTimeout += toAdd;
                readTimeout += toAdd;
                LogUtil.i("retry, connTimeout=" + connTimeout + ", readTimeout="+readTimeout);
                
                retryCount++;
                if (retryCount < 3) {
                    try{
                        int sleepTime = delay;
                        // With no network the wait is a fixed 2500 ms instead of delay.
                        if (!net) {
                            sleepTime = 2500;
                            LogUtil.e("retry delay " +sleepTime+ "ms，无网络...");
                        }
                        else {
                            LogUtil.e("retry delay " +delay+ "ms");
                        }
                        Thread.sleep(sleepTime);
                    }
                    catch(Exception e){
                    }
                }//end of if
                
                // After the third failure the network is checked again. With no network an
                // SsjjFNException is thrown; otherwise the last IOException propagates.
                if (retryCount >= 3) {
                    if (!SsjjFNUtility.checkNet2(context)) {
                        throw new SsjjFNException("网络不可用或无网络");
                    }
                    else {
                        throw ex;
                    }
                }
            }//end of try
        }
    }    
    
    private static final class BgpRequestImpl implements IBgpRequest{

        @Override
        public void doRequest(String uri, BgpParam param, BgpBack back) {
            BgpResponse response = new BgpResponse();
            
            try {
                // Values come back out under the keys that request stored them with. If the
                // timeouts are absent, they fall back to the BgpParam's own request and response
                // timeouts.
                Context context = (Context) param.getParamObj("context");
                
                String method = param.getMethod();
                SsjjFNParameters params = (SsjjFNParameters) param.getParamObj("params");
                String fileKey = (String) param.getParamObj("fileKey", "");
                String filePath = (String)param.getParamObj("filePath", "");
                
                int connTimeout = Integer.parseInt((String) param.getParamObj("connTimeout", ""+param.getRequestTimeOut()));
                int readTimeout = Integer.parseInt((String) param.getParamObj("readTimeout", ""+param.getResponseTimeOut()));
                
                SsjjFNParameters finalParams = params;
                
                // Makes sure a parameter set exists, so extra params and headers can be added even
                // when the caller gave none.
                if(finalParams == null){
                    finalParams = new SsjjFNParameters();
                }
                finalParams.add(param.getExtParams());
                
                response.rawUrl = param.getUrl();
                // Built before the headers are merged, so the logged URL reflects parameters only.
                response.requestUrl = SsjjFNUtility.toUrl(uri, finalParams);
                
                Map<String, String> headers = param.getHeaders();
                if(headers != null && headers.size() > 0){
                    Set<String> keys = headers.keySet();
                    for(String key : keys){
                        LogUtil.e("====", "设置的请求头2:" + key);
                        finalParams.addReqHeader(key, headers.get(key));
                    }
                }
                
                String resultStr = requestWithRetry(context, uri, method, finalParams, fileKey, filePath, connTimeout, readTimeout);
                
                // An HTML body counts as a failure (state -1, errCode -3) even though the call
                // returned normally; the HTML is still kept in data.
                if (StringUtil.isHtml(resultStr)) {
                    response.state = -1;
                    response.errCode = "-3";
                    response.httpCode = 200;
                    response.exception = new SsjjFNException("返回HTML");
                    response.data = resultStr;
                    response.msg = "result is html";
                    if(back != null){
                        back.onBack(-1, "data is html err", response);
                    }
                }
                else {
                    response.state = 1;
                    response.httpCode = 200;
                    response.exception = null;
                    response.data = resultStr;
                    response.msg = "result is ok";
                    if(back != null){
                        back.onBack(1, "request succ", response);
                    }
                }
                
            } catch (SsjjFNException e) {
                int code = e.getStatuCode();
                // Status 401, 403 and 404 are reported with state -2 and every other status with
                // -1. Both keep errCode -1 and the exception, which request later casts and
                // rethrows.
                if(code == 401 || code == 403 || code == 404) {
                    response.data = "";
                    response.state = -2;
                    response.httpCode = code;
                    response.errCode = "-1";
                    response.msg = e.getMessage();
                    response.exception = e;
                    if(back != null){
                        back.onBack(-2, "server err", response);
                    }
                }else {
                    response.data = "";
                    response.state = -1;
                    response.httpCode = code;
                    response.errCode = "-1";
                    response.msg = e.getMessage();
                    response.exception = e;
                    if(back != null){
                        back.onBack(-1, "server err", response);
                    }
                }
            } catch (IOException e) {
                // errCode -2 marks I/O failures so that request wraps the exception instead of
                // casting it.
                response.state = -1;
                response.errCode = "-2";
                response.httpCode = -1;
                response.exception = e;
                response.data = "";
                response.msg = e.getMessage();
                if(back != null){
                    back.onBack(-1, "request succ", response);
                }
            }
        }
    }
}
