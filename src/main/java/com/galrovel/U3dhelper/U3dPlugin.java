/*
 * Gives Java code one static way to call a named script method, with one string argument, on a
 * single fixed object in the Unity scene.
 */
package com.galrovel.U3dhelper;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages from the Java side to the game's receiving object in Unity.
 */
public class U3dPlugin
{
	/** the game object in the Unity scene whose scripts receive the messages */
	public static final String GAME_OBJECT = "GalrovelSDK";

	public static void SendMessage(String method, String message)
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
	}
}
