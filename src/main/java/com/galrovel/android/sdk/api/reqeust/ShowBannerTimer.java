/*
 * Ends the banner's hidden period by calling show on the banner into the manager's layout; the
 * long timer starts it when it finishes.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.os.CountDownTimer;

/**
 * 隐藏后多长时间
 * <br>开始显示
 */
final class ShowBannerTimer extends CountDownTimer
{
	private GalrovelRequestManager manager;
	
	ShowBannerTimer(GalrovelRequestManager manager, long millisInFuture,long countDownInterval) 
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
		manager.banner.show(manager.bannerLayout);
	}		

}
