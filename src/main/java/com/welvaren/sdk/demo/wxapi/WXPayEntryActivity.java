package com.welvaren.sdk.demo.wxapi;

import com.welvaren.sdk.wxapi.WXPayEventHandlerActivity;

/**
 * Adds nothing; all behaviour comes from WXPayEventHandlerActivity.
 */
public class WXPayEntryActivity extends WXPayEventHandlerActivity {
}
