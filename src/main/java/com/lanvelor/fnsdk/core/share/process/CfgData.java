package com.lanvelor.fnsdk.core.share.process;

import android.graphics.Color;

/**
 * Layout and style of one share-image item: its box, text size and colour, alignment, font, style,
 * image fit and rotation, and the text outline.
 */
public class CfgData {
    public int x;
    public int y;
    public int w;
    public int h;
    public int size;
    public int color = Color.BLACK;
    public String align;
    public String font;
    public String style;
    public String fixType;
    public float rotation;
    /**
     * 0 draws no outline; a negative width swaps fill and outline colours.
     */
    public float strokeWidth;
    public int strokeColor;

    @Override
    public String toString() {
        return "x:" + x + ", y:" + y + ", w:" + w + ", h:" + h + ", size:" + size + ", color:" + color
                + ", align:" + align + ", font:" + font + ", style:" + style + ", fixtype:" + fixType
                + ", rotation:" + rotation + ", stroke:" + strokeWidth + "/" + strokeColor;
    }
}
