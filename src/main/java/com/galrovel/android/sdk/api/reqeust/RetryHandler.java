/*
 * Carries out the delayed retries that the listener forwarder queues. Message 530 calls show on
 * the banner into the manager's layout, and 529 prepares the interstitial again.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.os.Handler;
import android.os.Message;

import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

final class RetryHandler extends Handler
{
	private GalrovelRequestManager manager;
	
	RetryHandler(GalrovelRequestManager manager)
	{
		this.manager=manager;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{			
		//Banner加载初始化失败,重新进行预加载
		if(msg.what==530 && manager.banner!=null)
		{
			AppLogger.info("GalrovelReqeustManager","banner failed and retry");
			manager.banner.show(manager.bannerLayout);
		}
			
		//插屏加载初始化失败,重新进行预加载
		if(msg.what==529 && manager.interstitial!=null)
		{
			AppLogger.info("GalrovelReqeustManager","instertitial failed and retry");

			manager.interstitial.prepare();
		}
	}
}
