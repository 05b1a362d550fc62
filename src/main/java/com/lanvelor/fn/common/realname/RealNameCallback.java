package com.lanvelor.fn.common.realname;

import java.util.Map;

public interface RealNameCallback {

    /**
     * @param state  状态：
     *               实名认证：102成功；103失败；104待审核
     * @param msg 描述
     * @param extraJsonMap    预留字段
     */
    void onResult(int state, String msg, Map<String, String> extraJsonMap);

}
