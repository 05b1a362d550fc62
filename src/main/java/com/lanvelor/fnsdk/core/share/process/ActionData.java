/*
 * Holds one share layout: the action name, the canvas width and height, and the items that
 * MergeUtil draws in list order, later ones over earlier ones.
 */
package com.lanvelor.fnsdk.core.share.process;

import com.lanvelor.fnsdk.core.share.page.SharePageConfig;

import java.util.List;

public class ActionData {
    public String action;
    /**
     * A negative bgw or bgh makes MergeUtil size that side from the largest item w or h.
     */
    public int bgw;
    public int bgh;
    public List<CfgItem> list;

    public List<SharePageConfig> pageConfigs;

    @Override
    public String toString() {
        String s = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                s += "[" + i + "]" + list.get(i) + "\n";
            }
        }
        return "location:" + action + ", bgw:" + bgw + ", bgh:" + bgh + ", list:\n" + s + "\n";
    }
}
