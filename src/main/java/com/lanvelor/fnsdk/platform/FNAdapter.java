package com.lanvelor.fnsdk.platform;

/**
 * The channel adapter that SsjjFNSDK loads by name: in this build, the mock channel.
 */
public class FNAdapter extends FNAdapterDemo {
}
