/*
 * Stand-in for the Unity engine's UnityPlayer: logs each message that the game's scripts would
 * receive, under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
