/*
 * Wraps BgpClient. init configures it with the log URL, the global router and a series of host
 * entries. request turns BgpClient's callback API into a blocking call that returns a BgpResponse.
 * DefaultBgpRequest performs the HTTP work for each URL BgpClient supplies and reports the outcome
 * through BgpBack. testMode is shared between setTest and init, so calling setTest(true) before
 * init makes init keep the test router.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.HostInfo;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BgpMgr {
    /**
     * Read by init to choose the global router; changed only through setTest.
     */
    private static boolean testMode = false;
    /**
     * Has no fields, so one instance serves every call of the one-argument request.
     */
    private static final DefaultBgpRequest defaultRequest = new DefaultBgpRequest();

    public static void init(Context context) {
        BgpClient.init(context);
        BgpClient.setYdUrl(SsjjFNLang.LOG_YD_URL);
        // Oversea platforms turn off error-message logging in BgpClient.
        if (SsjjFNLogManager.getInstance().isOverseaPlatform()) {
            LogUtil.i("== haiwai plat set no need log==");
            BgpClient.setNeedLogErrMsg(false);
        }

        BgpClient.setGlobalRouters(testMode ? "https://router-test.fnsdk.example/r.php" : SsjjFNUtility.dd(""));
        // setHostHostInfo is called seven times unconditionally and an eighth time when
        // EnvConfigRes.hide43Host is true, each time with a fresh HostInfo built from
        // SsjjFNUtility.dd values.
        BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        if (EnvConfigRes.hide43Host) {
            BgpClient.setHostHostInfo((new HostInfo()).setMainHost(SsjjFNUtility.dd("")).setBgpHost(SsjjFNUtility.dd("")).setRouterUrl(SsjjFNUtility.dd("")));
        }

    }

    public static void onPause() {
        BgpClient.onPause();
    }

    public static void release() {
        BgpClient.release();
    }

    public static BgpResponse request(BgpParam param) {
        return request(param, defaultRequest);
    }

    public static BgpResponse request(BgpParam param, IBgpRequest r) {
        // Forces synchronous mode on the param before handing it to BgpClient. The one-element
        // array gives the callback a place to hand back the response.
        param.isNeedAsyncRequest(false);
        final BgpResponse[] res = new BgpResponse[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        BgpClient.request(param, new SyncBgpCallback(res, latch), r);

        // If the response is already in place when BgpClient.request returns, the wait is skipped.
        // Otherwise the thread blocks until the latch passed to SyncBgpCallback is counted down.
        if (res[0] == null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }

        }

        return res[0];
    }

    public static void setTest(boolean test) {
        // Unlike init, this changes the router at once, and it also records the flag for any later
        // init call.
        BgpClient.setGlobalRouters(!test ? "" : "https://router-test.fnsdk.example/r.php");
        testMode = test;
    }

    /**
     * Executes one HTTP attempt against the URL BgpClient supplies. It reads the context, method,
     * SsjjFNParameters, file fields and type from the BgpParam object map.
     */
    private static final class DefaultBgpRequest implements IBgpRequest {

        private String requestText(String url, BgpParam param) throws IOException, SsjjFNException {
            Context ctx = (Context) param.getParamObj("context");
            String method = param.getMethod();
            SsjjFNParameters p = (SsjjFNParameters) param.getParamObj("params");
            // Extra params and every request header are merged into the SsjjFNParameters taken
            // from the param before the request is sent.
            p.add(param.getExtParams());
            Map<String, String> headers = param.getHeaders();
            if (headers != null && headers.size() > 0) {
                Iterator<String> it = headers.keySet().iterator();

                while (it.hasNext()) {
                    String key = it.next();
                    p.addReqHeader(key, headers.get(key));
                }
            }

            String fileKey = (String) param.getParamObj("fileKey", "");
            String filePath = (String) param.getParamObj("filePath", "");
            String ret = "";
            // A URL that differs, ignoring case, from the param's own URL counts as a third host:
            // it is tried once through the WithTimeOut call with 10000 and 10000. The param's own
            // URL goes through openUrlInternal with 3000 and 2000.
            boolean isThird = !url.equalsIgnoreCase(param.getUrl());
            ret = !isThird ? SsjjFNUtility.openUrlInternal(ctx, url, method, p, fileKey, filePath, 3000, 2000)
                    : SsjjFNUtility.openUrlOnceWithTimeOut(ctx, url, method, p, fileKey, filePath, 10000, 10000);
            return ret;
        }

        private String requestFile(String url, BgpParam param) throws IOException, SsjjFNException {
            Context ctx = (Context) param.getParamObj("context");
            String method = param.getMethod();
            SsjjFNParameters p = (SsjjFNParameters) param.getParamObj("params");
            String fileKey = (String) param.getParamObj("fileKey", "");
            // Missing file fields get defaults rather than null; the buffer defaults to a
            // zero-length array, so the upload call still runs.
            byte[] buf = (byte[]) param.getParamObj("fileBuf", new byte[0]);
            String fileName = (String) param.getParamObj("fileName", "");
            p.add(param.getExtParams());
            Map<String, String> headers = param.getHeaders();
            if (headers != null && headers.size() > 0) {
                Iterator<String> it = headers.keySet().iterator();

                while (it.hasNext()) {
                    String key = it.next();
                    p.addReqHeader(key, headers.get(key));
                }
            }

            String ret = "";
            // Same host rule as requestText: the param's own URL uses openUrlInternal, and any
            // other URL gets one WithTimeOut attempt carrying the file buffer.
            boolean is3rd = !url.equalsIgnoreCase(param.getUrl());
            ret = !is3rd ? SsjjFNUtility.openUrlInternal(ctx, url, method, p, fileKey, buf, fileName, 3000, 2000)
                    : SsjjFNUtility.openUrlOnceFileBufWithTimeOut(ctx, url, method, p, fileKey, buf, fileName, 10000,
                    10000);
            return ret;
        }

        /**
         * Returns nothing; the outcome goes only to back, when it is non-null. State 1 is success,
         * -1 a general failure and -2 an HTTP 401, 403 or 404 failure. errCode gives the failure
         * kind: -1 for SsjjFNException, -2 for any other throwable and -3 for an HTML body.
         */
        public void doRequest(String url, BgpParam param, BgpBack back) {
            String szRet = "";
            BgpResponse response = new BgpResponse();
            SsjjFNParameters p = (SsjjFNParameters) param.getParamObj("params");
            p.add(param.getExtParams());
            String sub = SsjjFNUtility.toUrl(url, p);
            response.rawUrl = param.getUrl();
            response.requestUrl = sub;

            try {
                // type must be a numeric string: 2 selects the file upload and any other number
                // the text request. A missing or non-numeric type makes parseInt throw, and that
                // is reported through the Throwable branch with errCode -2.
                int type = Integer.parseInt((String) param.getParamObj("type"));
                if (type == 2) {
                    szRet = this.requestFile(url, param);
                } else {
                    szRet = this.requestText(url, param);
                }
            } catch (SsjjFNException e) {
                // For example, an exception with status 404 yields state -2 and onBack(-2, ...),
                // while status 500 yields state -1. httpCode keeps the real status in both cases.
                switch (e.getStatuCode()) {
                    case 401:
                    case 403:
                    case 404:
                        response.state = -2;
                        response.errCode = "-1";
                        response.httpCode = e.getStatuCode();
                        response.msg = e.getMessage();
                        response.exception = e;
                        response.data = "";
                        if (back != null) {
                            back.onBack(-2, "server err", response);
                        }
                        break;
                    default:
                        response.state = -1;
                        response.errCode = "-1";
                        response.httpCode = e.getStatuCode();
                        response.msg = e.getMessage();
                        response.exception = e;
                        response.data = "";
                        if (back != null) {
                            back.onBack(-1, "server err", response);
                        }
                }

                return;
            } catch (Throwable e) {
                response.state = -1;
                response.errCode = "-2";
                response.httpCode = -1;
                response.exception = e;
                response.data = "";
                response.msg = e.getMessage();
                if (back != null) {
                    back.onBack(-1, "request err", response);
                }

                return;
            }

            // A body that StringUtil.isHtml accepts is treated as a failure even though the
            // transport worked. It is reported with httpCode 200, and the HTML is kept in data.
            if (StringUtil.isHtml(szRet)) {
                response.state = -1;
                response.errCode = "-3";
                response.httpCode = 200;
                response.exception = new SsjjFNException("");
                response.data = szRet;
                response.msg = "result is html";
                if (back != null) {
                    back.onBack(-1, "data is html err", response);
                }

            } else {
                // errCode is not set on success, so it keeps whatever value a new BgpResponse
                // starts with.
                response.state = 1;
                response.httpCode = 200;
                response.exception = null;
                response.data = szRet;
                response.msg = "result is ok";
                if (back != null) {
                    back.onBack(1, "request succ", response);
                }

            }
        }
    }
}
