// Stand-in for Cocos Creator 3's JavaScript bridge, which a Cocos game brings. It prints the script
// the engine would evaluate.
package com.cocos.lib;

public class CocosJavascriptJavaBridge {

	public static void evalString(String value) {
		System.out.println("CocosJavascriptJavaBridge.evalString: " + value);
	}
}
