/*
 * Holds one shared Observer, handed out by getObserver, that only logs each notification's data,
 * and exposes EnvConfigRes's hide43Host flag.
 */
package com.welvaren.net;

import com.lanvelor.fnsdk.core.EnvConfigRes;

import java.util.Observable;
import java.util.Observer;

public class Welvaren {
    /**
     * Not final, and the observer reads it on each update, so reassigning it changes the tag of
     * later logs.
     */
    public static String logTag = "Welvaren";

    private static final Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            DebugUtil.dev(logTag, "plugin notify: " + data);
        }
    };

    /**
     * The same switch as core.BgpMgr's: the string resource read by EnvConfigRes.
     */
    public static boolean checkNeedHide43Host() {
        return EnvConfigRes.hide43Host;
    }

    public static Observer getObserver() {
        return observer;
    }
}
