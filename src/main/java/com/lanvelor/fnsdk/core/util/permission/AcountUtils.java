package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;

/**
 * 当前账号类型
 */
class AcountUtils {
    /**
     * The login type of the channel environment, or null while it is unknown.
     */
    static String getCurAntEtyType() {
        return ChannelEnv.loginType;
    }
}
