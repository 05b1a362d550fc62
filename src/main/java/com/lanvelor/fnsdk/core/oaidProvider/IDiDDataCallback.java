/*
 * Receives the resolved did record, with a status message, once lookup finishes.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

public interface IDiDDataCallback {
    /**
     *
     * @param fds 解析过的oaid等值-按类型存储的数据
     */
    void onSucceed(String message, FNSaveDidInfo.FNDidData fds);
}
