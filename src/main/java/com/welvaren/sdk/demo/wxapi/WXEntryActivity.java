package com.welvaren.sdk.demo.wxapi;

import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

/**
 * Adds nothing; all behaviour comes from WXEventHandlerActivity.
 */
public class WXEntryActivity extends WXEventHandlerActivity {

}
