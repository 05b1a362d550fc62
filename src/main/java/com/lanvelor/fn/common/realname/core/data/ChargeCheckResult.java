package com.lanvelor.fn.common.realname.core.data;

/**
 * 充值额度检查结果。status: 1 允许, 0 不允许; limitType 选择提示语; chargeMoney 为剩余可充金额。
 */
public class ChargeCheckResult {
    public int status = 1;
    public int limitType;
    public int chargeMoney;
}
