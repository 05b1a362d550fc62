/*
 * Reports an identifier lookup either as string results or as an error.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import java.util.Map;

/**
 * 获取oaid回调
 */
public interface IImeiOaidCallback {
    void onSucceed(String message, Map<String, String> data);

    void onfaild(String error);
}
