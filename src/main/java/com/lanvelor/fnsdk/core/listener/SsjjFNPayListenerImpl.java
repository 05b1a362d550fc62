/*
 * Wraps a SsjjFNPayListener for one purchase. Each outcome is published as a pay event to
 * FNEventManager with state "1", "-1" or "-2", and logged to FNCustomEventMgr with orderId and the
 * product's JSON. It is then forwarded to the delegate directly when isMainThread() is true, or
 * otherwise through a notifier task handed to runOnMainThread. onStartPay, which is not part of
 * the interface, publishes a start_pay event instead and never touches the delegate.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

import org.json.JSONObject;

public class SsjjFNPayListenerImpl implements SsjjFNPayListener {

    SsjjFNPayListener delegate;
    /**
     * Never null after construction, so the product.toJson() calls in the outcome methods need no
     * null check.
     */
    private SsjjFNProduct product;
    /**
     * Package-private and not assigned in this class, so it stays null unless code in this package
     * sets it; each outcome logs its current value.
     */
    String orderId;

    public SsjjFNPayListenerImpl(SsjjFNPayListener listener) {
        this(listener, null);
    }

    public SsjjFNPayListenerImpl(SsjjFNPayListener listener, SsjjFNProduct fnProduct) {
        this.delegate = listener;
        product = fnProduct == null ? new SsjjFNProduct() : fnProduct;

        // Each new instance registers another create_order observer wrapping a CreateOrderCallback
        // on itself. That observer stays in FNEventManager until removeObserver matches its
        // listener or init clears the list.
        String[] eventNames = new String[] {FNEvent.FN_EVENT_CREATE_ORDER};
        FNEventManager.getInstance().addObserver(eventNames, new CreateOrderCallback(this));
    }

    @Override
    public void onCancel() {
        // The event goes out before the null check, so observers and the custom log record the
        // cancel even with no delegate.
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_PAY, FNEvent.FN_STATE_CANCEL, null);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_PAY_CANCEL, CustomEventValueUtils.getElementValue("orderId", this.orderId), CustomEventValueUtils.getElementValue("productInfo", product.toJson()));

        if (delegate == null) {
            LogUtil.i("SsjjFNPayListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onCancel();
        } else {
            MainThreadRunner.runOnMainThread(new PayCancelNotifier(this));
        }
    }

    @Override
    public void onFailed(final String error) {
        // The error is logged but is not placed in the pay event or in the custom-event values.
        LogUtil.e(error);
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_PAY, FNEvent.FN_STATE_FAIL, null);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_PAY_FAIL, CustomEventValueUtils.getElementValue("orderId", this.orderId), CustomEventValueUtils.getElementValue("productInfo", product.toJson()));

        if (delegate == null) {
            LogUtil.i("SsjjFNPayListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onFailed(error);
        } else {
            MainThreadRunner.runOnMainThread(new PayFailedNotifier(this, error));
        }
    }

    /**
     * Ignores a null product entirely, so nothing is published or logged. The product passed here
     * is used, not the one given to the constructor.
     */
    public void onStartPay(SsjjFNProduct payProduct) {
        if (payProduct == null) {
            return;
        }

        // The flat params carry six product fields for observers. The JSON below adds the role and
        // server fields and is attached as the string value eventData.
        SsjjFNParams param = new SsjjFNParams();
        param.put("price", payProduct.price);
        param.put("productId", payProduct.productId);
        param.put("productName", payProduct.productName);
        param.put("productDesc", payProduct.productDesc);
        param.put("productCount", payProduct.productCount);
        param.put("callbackInfo", payProduct.callbackInfo);
        JSONObject eventInfo = new JSONObject();

        // Any exception from a put is swallowed, leaving eventInfo with the keys added before it,
        // and the event is still sent.
        try {
            eventInfo.put("price", payProduct.price);
            eventInfo.put("productId", payProduct.productId);
            eventInfo.put("productName", payProduct.productName);
            eventInfo.put("productDesc", payProduct.productDesc);
            eventInfo.put("productCount", payProduct.productCount);
            eventInfo.put("callbackInfo", payProduct.callbackInfo);
            eventInfo.put("uid", payProduct.uid);
            eventInfo.put("roleId", payProduct.roleId);
            eventInfo.put("roleName", payProduct.roleName);
            eventInfo.put("roleLevel", payProduct.level);
            eventInfo.put("serverId", payProduct.serverId);
        } catch (Exception e) {
        }

        param.put("eventData", eventInfo.toString());
        // Start is reported with the success state "1" and the params built above, to which
        // notifyInternal then adds eventName and eventState.
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_START_PAY, FNEvent.FN_STATE_SUCC, param);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_PAY_START, CustomEventValueUtils.getElementValue("productInfo", payProduct.toJson()));
    }

    @Override
    public void onSucceed() {
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_PAY, FNEvent.FN_STATE_SUCC, null);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_PAY_SUCC, CustomEventValueUtils.getElementValue("orderId", this.orderId), CustomEventValueUtils.getElementValue("productInfo", product.toJson()));

        if (delegate == null) {
            LogUtil.i("SsjjFNPayListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onSucceed();
        } else {
            MainThreadRunner.runOnMainThread(new PaySucceedNotifier(this));
        }
    }
}
