// Stand-in for Unity's player, where the SDK hands its results to the engine. It prints what it
// receives, so that a run shows what a game script would get.
package com.unity3d.player;

public class UnityPlayer {

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		System.out.println("UnitySendMessage " + objectName + "." + methodName + ": " + message);
	}
}
