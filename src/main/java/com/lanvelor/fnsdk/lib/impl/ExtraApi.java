package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.core.ApiClass;

/**
 * 此类中所有的方法均为api方法！！！
 * The place for API methods beyond the families above; this build adds none, so every other name
 * goes on to SsjjFNSDK.invoke.
 */
public class ExtraApi extends ApiClass {
}
