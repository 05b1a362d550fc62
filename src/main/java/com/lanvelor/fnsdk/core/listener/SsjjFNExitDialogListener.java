/*
 * Two-method callback for the exit dialog's outcomes, wrapped by SsjjFNExitDialogListenerImpl.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();
    void onCancel();
}
