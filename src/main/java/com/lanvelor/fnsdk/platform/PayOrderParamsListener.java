/*
 * Fills in a payment order request just before it is sent. It asks the log manager for an order
 * id, then builds a composite callback_info and an MD5 signature over the product fields and the
 * sign key. These go out together with fixed pay_way, order_status and fnpidraw values. getOrderId
 * runs before getLastOrderIdAndClearForDJCZ because the id read here comes from the log manager,
 * not from OrderIdCallback.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class PayOrderParamsListener implements FNHttpBeforeRequestListener {

    final FNAdapterDemo demo;
    final SsjjFNProduct product;
    final String signKey;

    PayOrderParamsListener(FNAdapterDemo demo, SsjjFNProduct product, String signKey) {
        this.demo = demo;
        this.product = product;
        this.signKey = signKey;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        LogUtil.i("回传的透传信息为：" + this.product.callbackInfo + "\n商品id:" + this.product.productId + "\n");

        // This runs off the main thread, where OrderIdCallback gets the new id only later; the
        // id that getOrderId has just made is read back from the log manager instead.
        SsjjFNLogManager.getInstance().getOrderId(this.product.uid, this.product.serverId, this.product.price, this.product.callbackInfo, new OrderIdCallback(this));
        String split = SsjjFNLogManager.getInstance().getLastOrderIdAndClearForDJCZ();
        // Markers follow each value with no separator. For example, order id A, callbackInfo x,
        // server 5 and uid 9 give Ac__xs__5u__9.
        String callback_info = split + "c__" + this.product.callbackInfo + "s__" + this.product.serverId + "u__" + this.product.uid;
        // The signed string joins gameId, serverId, platformId, uid, "1" (the pay_way value), the
        // price twice, callbackInfo and "S" (the order_status value), then the key, with nothing
        // between them. A change to those params must be made here too.
        String sign = SsjjFNUtility.md5(FNConfig.fn_gameId + this.product.serverId + FNConfig.fn_platformId + this.product.uid + "1" + this.product.price + this.product.price + this.product.callbackInfo + "S" + this.signKey);

        // order_id carries the bare id, and callback_info repeats it with the other fields.
        request.addParam("order_id", split)
                .addParam("game_id", FNConfig.fn_gameId)
                .addParam("server_id", this.product.serverId)
                .addParam("fnpid", FNConfig.fn_platformId)
                .addParam("uid", this.product.uid)
                .addParam("pay_way", "1")
                .addParam("amount", this.product.price)
                .addParam("callback_info", callback_info)
                .addParam("order_status", "S")
                .addParam("failed_desc", "")
                .addParam("sign", sign)
                .addParam("fnpidraw", "1");
    }

}
