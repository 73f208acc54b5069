/*
 * Turns every connectivity broadcast, whatever its extras, into one empty message 803 on the given
 * Handler. The work therefore runs on that handler's thread and not inside onReceive.
 */
package com.galrovel.android.sdk.api.reqeust.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 网络状态广播接收者: each connectivity broadcast sends message 803 to the handler.
 */
public final class NetworkReceiver extends BroadcastReceiver
{
	private final Handler handler;

	public NetworkReceiver(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		handler.sendEmptyMessage(803);
	}
}
