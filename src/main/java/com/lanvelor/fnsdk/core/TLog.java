/*
 * A static facade that forwards log calls to the SsjjFNLogManager singleton. Each log overload
 * wraps the call in try/catch for Throwable, so a logging failure is printed and never reaches the
 * caller. The int constants are codes for the numeric log overloads. TLogListenerWrapper decorates
 * an SsjjFNListener: it logs every non-zero callback state under a fixed code and then forwards
 * the callback unchanged.
 */
package com.lanvelor.fnsdk.core;

public class TLog {

    /**
     * Each constant's value equals the digits in its name; the code here gives them no further
     * meaning.
     */
    public static final int C100 = 100;
    public static final int C101 = 101;
    public static final int C102 = 102;
    public static final int C103 = 103;
    public static final int C110 = 110;
    public static final int C112 = 112;
    public static final int C113 = 113;
    public static final int C114 = 114;
    public static final int C115 = 115;
    public static final int C116 = 116;
    public static final int C117 = 117;
    public static final int C118 = 118;
    public static final int C119 = 119;
    public static final int C120 = 120;
    public static final int C121 = 121;
    public static final int C122 = 122;
    public static final int C223 = 223;
    public static final int C123 = 123;
    public static final int C124 = 124;
    public static final int C226 = 226;
    public static final int C227 = 227;
    public static final int C126 = 126;
    public static final int C140 = 140;
    public static final int C141 = 141;
    public static final int C142 = 142;
    public static final int C143 = 143;
    public static final int C144 = 144;
    public static final int C145 = 145;
    public static final int C146 = 146;
    public static final int C147 = 147;
    public static final int C148 = 148;
    public static final int C149 = 149;
    public static final int C150 = 150;
    public static final int C151 = 151;
    public static final int C152 = 152;
    public static final int C153 = 153;
    public static final int C154 = 154;
    public static final int C155 = 155;
    public static final int C156 = 156;
    public static final int C157 = 157;

    public static final int C201 = 201;
    public static final int C202 = 202;

    public static final int C211 = 211;
    public static final int C212 = 212;
    public static final int C213 = 213;
    public static final int C214 = 214;

    public static final int C221 = 221;
    public static final int C222 = 222;

    /**
     * Stamps the entry with the current wall-clock time in milliseconds.
     */
    public static void log(int code, String msg) {
        log(code, msg, System.currentTimeMillis());
    }

    public static void log(int code, String msg, long now) {
        // Throwable is caught, not just Exception, so even errors raised inside the manager stay
        // inside this call.
        try {
            SsjjFNLogManager.getInstance().tlog(code, msg, now);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void log(String eventId, String eventName, String value) {
        log(eventId, eventName, value, System.currentTimeMillis());
    }

    public static void log(String eventId, String eventName, String value, long nowTimestamp) {
        try {
            SsjjFNLogManager.getInstance().tlog(eventId, eventName, value, nowTimestamp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * curr, prev and cost are passed through unchanged; this overload adds no timestamp of its
     * own.
     */
    public static void log(String ev_id, String ev_name, long curr, long prev, int cost) {
        try {
            SsjjFNLogManager.getInstance().tlog(ev_id, ev_name, curr, prev, cost);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the log overloads, these setters have no try/catch, so anything the manager throws
     * reaches the caller.
     */
    public static void setTLogDebug(boolean dbg) {
        SsjjFNLogManager.getInstance().setTLogDebug(dbg);
    }

    public static void setTLogEnable(boolean enable) {
        SsjjFNLogManager.getInstance().setTLogEnable(enable);
    }

    public static class TLogListenerWrapper implements SsjjFNListener {

        /**
         * Code under which non-zero states are logged; tag, when non-empty, prefixes the message.
         */
        int logCode = 0;
        SsjjFNListener listener = null;
        String tag = "";

        TLogListenerWrapper(int logCode, SsjjFNListener listener) {
            this.logCode = logCode;
            this.listener = listener;
        }

        TLogListenerWrapper(String tag, int logCode, SsjjFNListener listener) {
            this.tag = tag;
            this.logCode = logCode;
            this.listener = listener;
        }

        @Override
        public void onCallback(int state, String msg, SsjjFNParams params) {
            // Only non-zero states are logged. For example, tag "pay", state 1 and msg "cancel"
            // log "pay, 1, cancel"; with a null or empty tag the message is "1, cancel".
            if (state != 0) {
                if (tag != null && tag.length() > 0) {
                    TLog.log(logCode, tag + ", " + state + ", " + msg);
                }
                else {
                    TLog.log(logCode, state + ", " + msg);
                }
            }
            // The wrapped listener gets every callback, including state 0, once logging is done.
            if (listener != null) {
                listener.onCallback(state, msg, params);
            }
        }
    }
}
