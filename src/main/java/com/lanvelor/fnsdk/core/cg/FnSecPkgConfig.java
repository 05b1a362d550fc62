/*
 * Holds string constants: a log tag and codes 1 to 4 naming response actions.
 */
package com.lanvelor.fnsdk.core.cg;

/**
 * 功能:辅助类。安全中心配置常量.
 */

public class FnSecPkgConfig {
    public static final String TAG = "fn_sec";

    public static final String ONLY_SHOW_DIALOG = "1";

    public static final String CLOSE_PURCHASE = "2";

    public static final String CLOSE_LOGIN = "3";


    public static final String CLOSE_APP = "4";

}
