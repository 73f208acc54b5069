/*
 * Puts three Log levels behind one static flag that starts false, so nothing is written until the
 * flag is set. The flag is global to the process, so it applies to every manager.
 */
package com.galrovel.android.sdk.api.reqeust.util;

import android.util.Log;

/**
 * SDK log, written to android.util.Log only while enabled (GalrovelRequestManager.setLogMode).
 */
public final class AppLogger
{
	public static boolean enabled = false;

	public static void debug(String tag, String msg)
	{
		if (enabled)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg)
	{
		if (enabled)
			Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg)
	{
		if (enabled)
			Log.v(tag, msg);
	}
}
