/*
 * Runnable that, when run, shows an alert whose message is the product's string form and which has
 * one positive button; activity, product and adapter are captured at construction for that later
 * run.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;

class DeliverySuccessDialog implements Runnable
{
    final Activity activity;
    final SsjjFNProduct product;
    final FNAdapterDemo adapter;

    DeliverySuccessDialog(FNAdapterDemo demo, Activity activity, SsjjFNProduct product)
    {
        this.adapter = demo;
        this.activity = activity;
        this.product = product;
    }

    public void run()
    {
        AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(activity);
        builder.setTitle("\u53D1\u8D27\u6210\u529F;");
        String s = (new StringBuilder()).append("").append(product).toString();
        // One leading newline is dropped, so a product text of "\nid=1" is shown as "id=1"; string
        // concatenation above turns a null product into the text "null".
        if(s.charAt(0) == '\n')
            s = s.substring(1);
        builder.setMessage(s);
        builder.setPositiveButton("\u786E\u5B9A", new DismissClickListener(this));
        builder.create().show();
    }
}
