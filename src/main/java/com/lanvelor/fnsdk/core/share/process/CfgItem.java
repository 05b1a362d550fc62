/*
 * Describes one drawable layout element. Its type picks text or image case-insensitively, key
 * selects the value from params, and defval stands in for a blank value.
 */
package com.lanvelor.fnsdk.core.share.process;

public class CfgItem {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";

    public String type; // image text
    public String key;
    public CfgData data;
    public String defval;

    public boolean forceShow; // 未传参数时也绘制

    @Override
    public String toString() {
        return "key:" + key + ", type:" + type + ", forceshow: , " + data + ", defval:" + defval;
    }
}
