/*
 * Feeds the data entry of a callback into SsjjFNCfg2.parseConfig together with the config's
 * current plugins; the code is ignored, and parse errors are only printed.
 */
package com.lanvelor.fnsdk.core;

class CfgDataCallback implements SsjjFNListener {
    final SsjjFNCfg2 cfg;

    CfgDataCallback(SsjjFNCfg2 cfg) {
        this.cfg = cfg;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        if (params != null) {
            try {
                this.cfg.parseConfig(this.cfg.plugins, params.get("data"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
