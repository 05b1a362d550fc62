/*
 * Static settings for the Bugly adapter: plugin id and tag, app ID, debug flag.
 */
package com.lanvelor.fnsdk.tool.bugly;

public class FNToolConfig {
    public static String fn_pluginId = "18";

    public static String fn_pluginTag = "bugly";
    public static String buglyAppID = "YOUR_BUGLY_APP_ID";
    public static boolean isDebug = false;
}
