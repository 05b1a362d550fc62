/*
 * Holds one text entry's content and style fields; toString prints every field on one line.
 */
package com.lanvelor.fnsdk.core.share.page;

/**
 * 分享图片的文案配置
 * */
public class SharePageConfig {
	public int color;
	public int size;
	public String font = "";
	public String style = "";
	public String text = "";
	public String toString(){
		return "color:"+color+", size:"+size+", font:"+font+", style:"+style+" text:"+text;
	}
}
