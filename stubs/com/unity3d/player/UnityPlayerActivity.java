// Stand-in for Unity's player activity, the engine's host of the game. Unity is not rebuilt here:
// this is a plain Activity, so that the SDK's Unity activities run their lifecycle through super.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
