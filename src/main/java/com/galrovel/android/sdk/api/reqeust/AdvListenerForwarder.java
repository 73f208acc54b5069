/*
 * Relays callbacks from the banner and interstitial layers to the app's result listener, applying
 * the manager's display rules first. A successful banner load clears the timer-hidden flag and
 * starts the display timer. It also makes the layout visible unless the user closed it. A failed
 * load of either kind queues one delayed retry on the manager's retry handler. The other events
 * pass straight through to the listener.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.view.View;

import com.galrovel.android.sdk.api.reqeust.listener.GalrovelAdvListener;

/**
 * 封装广告底层返回事件的回调
 * <br>接收并处理广告底层返回的事件,并且转发给上层
 * <br>处理过程主要为了实现整个广告体系控制的一些逻辑
 *
 */
final class AdvListenerForwarder implements GalrovelAdvListener 
{
	private GalrovelRequestManager manager;
	
	AdvListenerForwarder(GalrovelRequestManager manager)
	{
		this.manager=manager;
	}
	
	@Override
	public final void onBannerPrepared() 
	{
		// The timer logic runs only when the config set a nonzero long time; otherwise layout
		// visibility is left unchanged.
		if(manager.longTimer!=null)
		{
			manager.bannerHidden=false;
			
			if (manager.bannerLayout != null && !manager.bannerClosed)
			{
				manager.bannerLayout.setVisibility(View.VISIBLE);
			}

			manager.longTimer.start();
		}
		
		if(manager.resultListener!=null)
		{
			manager.resultListener.onBannerPrepared();
		}
	}

	@Override
	public final void onBannerPreparedFailed(String errorMsg) {
		// Removing a pending retry first keeps at most one banner retry queued, so repeated
		// failures restart the delay instead of stacking retries.
		if(manager.retryHandler.hasMessages(530))
		{
			manager.retryHandler.removeMessages(530);
		}
		
		// The interval is in seconds: the default of 10 gives a 10000 ms delay. The retry is
		// queued even when no result listener is set.
		manager.retryHandler.sendEmptyMessageDelayed(530, manager.failedRetryTime*1000);
		
		if(manager.resultListener!=null)
		{
			manager.resultListener.onBannerPreparedFailed(errorMsg);
		}		
	}


	@Override
	public final void onInstertitialClosed() {
		if(manager.resultListener!=null)
		{
			manager.resultListener.onInstertitialClosed();
		}		
	}

	@Override
	public final void onInstertitialPrepared() {
		if(manager.resultListener!=null)
		{
			manager.resultListener.onInstertitialPrepared();
		}				
	}

	@Override
	public final void onInstertitialPreparedFailed(String errorMsg) {
		// Same single-pending rule as the banner retry, under its own message code.
		if(manager.retryHandler.hasMessages(529))
		{
			manager.retryHandler.removeMessages(529);
		}
		
		manager.retryHandler.sendEmptyMessageDelayed(529,manager.failedRetryTime*1000);	
		
		if(manager.resultListener!=null)
		{
			manager.resultListener.onInstertitialPreparedFailed(errorMsg);
		}			
	}

	@Override
	public final void onInstertitialShow() {
		if(manager.resultListener!=null)
		{
			manager.resultListener.onInstertitialShow();
		}		
	}

}
