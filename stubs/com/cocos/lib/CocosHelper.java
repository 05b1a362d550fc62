// Stand-in for Cocos Creator 3's engine helper, which a Cocos game brings. There is no game thread
// here, so the task runs at once on the caller's thread.
package com.cocos.lib;

public class CocosHelper {

	public static void runOnGameThread(Runnable runnable) {
		runnable.run();
	}
}
