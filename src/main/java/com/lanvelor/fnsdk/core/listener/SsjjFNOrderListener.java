/*
 * Order callback: onCompleted with a Bundle of details, or onException with an SsjjFNException.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

public interface SsjjFNOrderListener {
    void onCompleted(Bundle info);
    void onException(SsjjFNException error);
}
