/*
 * Holds one shared, eagerly created instance; init copies RealNameManager's temporary real-name
 * tag into the log manager's environment config under the key "sy_smzt".
 */
package com.lanvelor.fn.common.realname.core;

import android.content.Context;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

/**
 * 把当前账号的实名标记（0 普通, 1 游客, 2 预实名）写入 SDK 的环境配置，供日志带上。
 */
public class RealNameEnvironment {

    private static final RealNameEnvironment instance = new RealNameEnvironment();

    public static RealNameEnvironment getInstance() {
        return instance;
    }

    public void init(Context context) {
        YDLogManager.getInstance().setEnvConfig("sy_smzt", RealNameManager.getInstance().getTempTag());
    }
}
