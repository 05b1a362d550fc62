/*
 * Sets up host routing through one of two libraries. The choice depends on whether the bgp2
 * BgpClient class can be loaded at runtime. init registers the same four main/bgp host pairs and
 * their router URLs with whichever library is present, with http routers for bgp1 and https for
 * bgp2. A fifth pair is added when Welvaren.checkNeedHide43Host is true. release shuts down the
 * same library that init chose. request works only through BgpClient and blocks the calling thread
 * until a response arrives.
 */
package com.welvaren.net;

import android.content.Context;
import android.util.Log;

import com.lanvelor.common.bgp.HostEntry;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.HostInfo;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.lanvelor.fnsdk.core.SyncBgpCallback;

import java.util.concurrent.CountDownLatch;

/**
 * 根据是否有引入 bgp2 自动走对应的逻辑：
 * 如果是bgp1 的 就会走原来的逻辑
 * 如果是bgp2 就会走新版bgp2的逻辑
 */
public class BgpMgr {



    /**
     * Created when the class loads, before either library is chosen, and handed out by getSsjjBgp.
     */
    private static SsjjBgp ssjjBgp = SsjjBgp.create();

    /**
     * 只检测 BgpClient 是否存在，不检测是否有效
     */
    public static boolean checkIsUseBgp2() {

        // The one-argument Class.forName also initialises BgpClient. Any Throwable, from
        // ClassNotFoundException to a linkage error, counts as bgp2 being absent.
        try {
            Class.forName("com.lanvelor.common.bgp2.flow.BgpClient");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }




    public static SsjjBgp getSsjjBgp() {
        return ssjjBgp;
    }

    public static void init(Context context) {

        String tip = "";


        // The check runs again on each call and is not cached, so init and release pick the same
        // library for one classpath.
        if (BgpMgr.checkIsUseBgp2()) {
            tip = "use bpg2";
            initBgp2(context);
        } else {
            tip = "use bpg1";
            initBgp1(context);
        }

        Log.i("sdk", tip);

    }

    private static void initBgp1(Context context) {

        ssjjBgp.init(context);
        // Each entry uses concurrent(1) and its own route-params object. The two production
        // entries share one router URL, and the two test entries share another.
        ssjjBgp.config(new HostEntry.Builder().mainHost("api.sdk-main.example").addBgp("api-bgp.sdk-main.example")
                .routerUrl("http://router.sdk-route.example/r.php").routeCommonParams(new RouteParamsMain()).concurrent(1).build());
        ssjjBgp.config(new HostEntry.Builder().mainHost("api-test.sdk-main.example").addBgp("api-test-bgp.sdk-main.example")
                .routerUrl("http://router-test.sdk-route.example/r.php").routeCommonParams(new RouteParamsTest()).concurrent(1).build());
        ssjjBgp.config(new HostEntry.Builder().mainHost("api.sdk-alt.example").addBgp("api-bgp.sdk-alt-bgp.example")
                .routerUrl("http://router.sdk-route.example/r.php").routeCommonParams(new RouteParamsAltMain()).concurrent(1).build());
        ssjjBgp.config(new HostEntry.Builder().mainHost("api-test.sdk-alt.example").addBgp("api-test-bgp.sdk-alt-bgp.example")
                .routerUrl("http://router-test.sdk-route.example/r.php").routeCommonParams(new RouteParamsAltTest()).concurrent(1).build());
        // The fifth host pair depends on the same Welvaren check in both the bgp1 and bgp2 setups.
        if (Welvaren.checkNeedHide43Host()) {
            ssjjBgp.config(new HostEntry.Builder().mainHost("api.sdk-backup.example").addBgp("abgp.sdk-route.example")
                    .routerUrl("http://router.sdk-route.example/r.php").routeCommonParams(new RouteParamsBackup()).concurrent(1).build());
        }
    }


    private static void initBgp2(Context context) {

        BgpClient.init(context);
        // Same four host pairs as in bgp1, but with https router URLs and no route params or
        // concurrency settings.
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api.sdk-main.example").setBgpHost("api-bgp.sdk-main.example")
                .setRouterUrl("https://router.sdk-route.example/r.php"));
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api-test.sdk-main.example").setBgpHost("api-test-bgp.sdk-main.example")
                .setRouterUrl("https://router-test.sdk-route.example/r.php"));
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api.sdk-alt.example").setBgpHost("api-bgp.sdk-alt-bgp.example")
                .setRouterUrl("https://router.sdk-route.example/r.php"));
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api-test.sdk-alt.example").setBgpHost("api-test-bgp.sdk-alt-bgp.example")
                .setRouterUrl("https://router-test.sdk-route.example/r.php"));
        if (Welvaren.checkNeedHide43Host()) {
            BgpClient.setHostHostInfo(new HostInfo().setMainHost("api.sdk-backup.example").setBgpHost("abgp.sdk-route.example")
                    .setRouterUrl("https://router.sdk-route.example/r.php"));
        }

    }


    public static void release() {

        if (checkIsUseBgp2()) {
            BgpClient.release();
        } else {
            ssjjBgp.release();

        }


    }

    /**
     * Turns BgpClient's callback into a blocking call. Async mode is switched off on the caller's
     * param in place. A one-slot array and a latch of one are handed to SyncBgpCallback, and the
     * slot's content is returned.
     */
    public static BgpResponse request(BgpParam param, IBgpRequest iBgpRequest) {

        param.isNeedAsyncRequest(false);

        CountDownLatch countDownLatch = new CountDownLatch(1);
        BgpResponse[] bgpResponse = new BgpResponse[]{null};
        BgpClient.request(param, new SyncBgpCallback(bgpResponse, countDownLatch), iBgpRequest);

        // If the slot is already filled when request returns, there is no wait; otherwise the
        // thread waits on the latch with no timeout. After an interrupt the flag is restored and
        // whatever the slot holds is returned, possibly null.
        if (bgpResponse[0] == null) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        return bgpResponse[0];
    }


}
