package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which the plug-in extends. Unity is not here, so
 * this is a plain Activity with no game view.
 */
public class UnityPlayerActivity extends Activity {
}
