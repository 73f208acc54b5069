/*
 * Stand-in for the TalkingData analytics SDK: logs, under the tag "TCAgent", the session events
 * that it would send.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent
{
	public static void init(Context context, String appId, String channelId)
	{
		Log.i("TCAgent", "init appId=" + appId + " channel=" + channelId);
	}

	public static void setReportUncaughtExceptions(boolean report)
	{
		// No crash handler is installed here, unlike TalkingData, which then reports uncaught
		// exceptions.
		Log.i("TCAgent", "reportUncaughtExceptions=" + report);
	}

	public static void onResume(Context context)
	{
		Log.i("TCAgent", "session resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context)
	{
		Log.i("TCAgent", "session pause " + context.getClass().getSimpleName());
	}
}
