// Stand-in for Cocos 2's JavaScript bridge, which a Cocos game brings. It prints the script the
// engine would evaluate.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

	public static void evalString(String value) {
		System.out.println("Cocos2dxJavascriptJavaBridge.evalString: " + value);
	}
}
