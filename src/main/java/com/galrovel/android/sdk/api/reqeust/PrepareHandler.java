/*
 * Lets connectivity notifications, message 803, rerun the manager's preparation until the config
 * has loaded; all messages then get default handling.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.os.Handler;
import android.os.Message;

final class PrepareHandler extends Handler 
{
	private GalrovelRequestManager manager;
	
	PrepareHandler(GalrovelRequestManager manager)
	{
		this.manager=manager;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// 网络状态通知, 还没有加载配置时重新进行准备工作
		if (msg.what == 803 && !manager.configLoaded)
		{
			manager.prepardWork();
		}
		super.handleMessage(msg); 
	}

}
