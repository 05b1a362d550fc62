package com.lanvelor.fn.common.realname.core.auth;

/**
 * 提交实名信息的结果。status: 1 成功, 2 等待审核, 0 失败。
 */
public class AuthResult {
    public int status;
    public String message = "";
}
