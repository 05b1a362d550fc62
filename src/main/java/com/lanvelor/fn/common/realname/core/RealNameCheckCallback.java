/*
 * RealNameCore calls onStart before sending, then onSuccess or onFail.
 */
package com.lanvelor.fn.common.realname.core;

/**
 * 实名库的通用回调：请求开始、成功结果、失败信息。
 */
public interface RealNameCheckCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFail(String msg);
}
