/*
 * Ends the banner's display period. When a show timer exists, it marks the banner timer-hidden,
 * hides the layout and starts the show timer. Otherwise it calls show on the banner again right
 * away.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.os.CountDownTimer;
import android.view.View;

/**
 * 显示持续倒计时
 * <br>倒计时内 Banner 始终显示
 * <br>倒计时结束 Banner一段时间自动隐藏
 */
final class LongBannerTimer extends CountDownTimer 
{
	private GalrovelRequestManager manager;
	
	LongBannerTimer(GalrovelRequestManager manager, long millisInFuture,long countDownInterval) 
	{
		super(millisInFuture, countDownInterval);
		this.manager=manager;
	}

	@Override
	public final void onTick(long millisUntilFinished) 
	{}

	@Override
	public final void onFinish() 
	{
		if(manager.showTimer!=null)
		{
			manager.bannerHidden=true;
			
			if (manager.bannerLayout != null)
			{
				manager.bannerLayout.setVisibility(View.INVISIBLE);
			}
			
			manager.showTimer.start();
		}else{
			manager.banner.show(manager.bannerLayout);
		}
	}		

}
