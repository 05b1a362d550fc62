/*
 * Holds process-wide environment values as mutable static fields, read and written directly by any
 * code in the process. Nothing here sets, synchronizes or validates them.
 */
package com.lanvelor.fnsdk.core.log2;

/**
 * 渠道信息的通用变量
 */
public class ChannelEnv {
    // 所有基础的环境变量
    public static String projectId;
    /**
     * Every field except deviceInfoByJs starts as null until some other code assigns it, so
     * readers must allow for null.
     */
    public static String fnd;
    public static String sdkVer;
    public static String buildTime;
    // 包名
    public static String pkg;
    public static String appVer;
    public static String screen;
    public static String imei;
    public static String osVer;
    public static String os;
    public static String hwDeviceId;
    public static String deviceName;
    public static String androidId;
    public static String deviceId;
    public static String mnqTag;
    public static String mnqTagUtil;
    public static String fnpid;
    public static String fnptag;
    public static String fngid;
    public static String fngtag;
    public static String fnchannel;
    public static String statTag;
    public static String tlogGameTag;
    public static String tlogGamePlat;
    public static String loginType;
    public static String operatorName;
    public static String networkName;
    public static String channelType;
    public static String channelTypeId;
    public static String fnPidUnion;
    public static String ssrc;
    public static String cid;
    public static String oid;
    public static String rid;
    public static String tjPlugin;
    public static String aid;
    public static String phoneBrand;
    public static String skwid;
    public static String deviceLanguage;
    public static String initDeviceId;
    public static String oaid;
    public static String appName;
    
    /**
     * This field alone has a default, so it reads "unknown" until it is assigned.
     */
    public  static String deviceInfoByJs = "unknown";
}
