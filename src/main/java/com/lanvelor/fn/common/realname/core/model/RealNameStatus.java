package com.lanvelor.fn.common.realname.core.model;

/**
 * 实名查询结果。status: 5 已实名, 4 未实名, 2 审核中; addiction: 1 受防沉迷限制, 0 不受限制。
 */
public class RealNameStatus {
    public int status = -1;
    public int age;
    public int addiction = -1;
    public int loginState;
    public String message = "";
}
