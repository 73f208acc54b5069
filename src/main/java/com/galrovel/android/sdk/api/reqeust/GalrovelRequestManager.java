/*
 * Keeps one process-wide ad manager. It listens for connectivity, then runs IP location and a
 * signed config request. It also holds the banner and interstitial layers that the config reply
 * builds. The helper classes in this package read and write its package-private fields directly,
 * so all of them share this state. The banner layout is visible only when both the user's close
 * flag and the timer-driven hide flag are clear. onDestroy undoes the receiver registration made
 * in the constructor and clears the singleton.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.galrovel.android.sdk.api.reqeust.util.ConfigRequestTask;
import com.galrovel.android.sdk.api.reqeust.util.IpLocator;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;
import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.galrovel.android.sdk.api.reqeust.control.NetworkReceiver;
import com.galrovel.android.sdk.api.reqeust.layer.BannerLayer;
import com.galrovel.android.sdk.api.reqeust.layer.BaseLayer;
import com.galrovel.android.sdk.api.reqeust.layer.InterstitialLayer;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelAdvListener;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelResultListener;

/**
 * 
 * 广告请求管理类
 *
 */
public class GalrovelRequestManager
{
	public static final int LOG_MODE_DEBUG = 291;

	public static final int LOG_MODE_PRODUCT = 292;

	/**
	 * Holds the single manager until onDestroy sets it back to null.
	 */
	private static GalrovelRequestManager instance;

	/**
	 * Makes preparedBannerView show the banner at most once per manager instance.
	 */
	private boolean bannerPrepared=false;

	Activity activity;

	BannerLayer banner;

	InterstitialLayer interstitial;
	/**
	 * 记录网络状态的广播接收者
	 */
	private NetworkReceiver networkReceiver;

	GalrovelResultListener resultListener;

	/**
	 * 是否完成了配置加载
	 */
	boolean configLoaded=false;

	/**
	 * 指定的ViewGroup
	 */
	ViewGroup bannerLayout;

	/**
	 * 失败重试间隔 (秒)
	 */
	int failedRetryTime=10;
	
	Context appContext;
	
	/**
	 * 广告底层返回数据回调接口
	 */
	GalrovelAdvListener advListener;
	
	/**
	 * Seconds, read from the config's longtime field; 0 means no long timer is created.
	 */
	int longTime;
	
	/**
	 * Seconds, read from showtime; 0 means no show timer, so the end of the long timer calls show
	 * on the banner directly.
	 */
	int showTime;
	
	ConfigRequestTask switchRequest;
	
	private IpLocator ipLocator;
		
		
	/**
	 * 处理加载失败后的延迟重试消息
	 */
	Handler retryHandler=new RetryHandler(this);
		
	/**
	 * 显示持续倒计时器
	 */
	CountDownTimer longTimer;
	
	/**
	 * 隐藏持续倒计时器
	 */
	CountDownTimer showTimer;
	
	/**
	 * 记录是否手动执行过隐藏banner的操作
	 */
	boolean bannerClosed;
	
	/**
	 * 由于longTime 和 showTime 的控制, 导致Banner被隐藏
	 */
	boolean bannerHidden;
		
	
	private GalrovelRequestManager(Activity activity)
	{
		this.activity=activity;
		this.appContext=activity.getApplicationContext();
		
		advListener=new AdvListenerForwarder(this);	
		
		// Connectivity broadcasts reach prepardWork through this handler, which keeps retrying
		// until the config has loaded.
		networkReceiver=new NetworkReceiver(new PrepareHandler(this));
		
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(1000);
		// Registered on the application context, so it stays registered past the activity's
		// lifetime until onDestroy unregisters it.
		appContext.registerReceiver(networkReceiver,filter);
	}

	/**
	 * Later calls return the existing manager and ignore the activity passed in; a new manager is
	 * built only after onDestroy.
	 */
	public static GalrovelRequestManager getManager(Activity activity)
	{
		if (instance == null)
		{
			instance = new GalrovelRequestManager(activity);
		}

		return instance;
	}

	public void closeBanner()
	{
		// The flag also stops onBannerPrepared from making the layout visible again until
		// showBanner clears it.
		bannerClosed=true;
		
		// INVISIBLE keeps the layout's space; with no layout set, only the flag changes.
		if (bannerLayout != null)
			bannerLayout.setVisibility(View.INVISIBLE);
	}

	public void onDestroy()
	{
		AppLogger.debug("GalrovelReqeustManager","destroy manager");
		if(switchRequest!=null)
		{
			switchRequest.cancel(true);
		}
		
		if (ipLocator != null)
		{
			ipLocator.stop();
		}
		

		// A layer stays null when the config did not enable it, hence the null checks.
		BaseLayer[] layers = new BaseLayer[] { banner, interstitial };
		
		AppLogger.debug("GalrovelReqeustManager","destory layer ");
		
		for (BaseLayer layer : layers)
		{
			if (layer != null)
			{
				layer.destroy();
			}
		}

		CountDownTimer[] timers = new CountDownTimer[] { longTimer, showTimer };
		
		AppLogger.debug("GalrovelReqeustManager","cancel timer ");
		for (CountDownTimer timer : timers)
		{
			if (timer != null)
			{
				timer.cancel();
			}
		}

		if (retryHandler != null)
		{
			// Pending retries are dropped so none of them fires against destroyed layers.
			int[] msgWhats = new int[]{530,529};
			
			for(int i=0;i<msgWhats.length;i++)
			{
				if(retryHandler.hasMessages(msgWhats[i]))
				{
					retryHandler.removeMessages(msgWhats[i]);
				}
			}
		}
		
		appContext.unregisterReceiver(networkReceiver);
		
		bannerPrepared=false;
		// Clearing the singleton lets the next getManager call build a fresh manager and register
		// a new receiver.
		instance = null;
	}

	public void onPause()
	{
		if (banner != null)
		{
			banner.onPause();
		}
	}

	public void onResume()
	{
		if (banner != null)
		{
			banner.onResume();
		}
	}

	
	/**
	 * IP定位以及配置请求的准备工作
	 */
	public void prepardWork()
	{		
		// Offline calls do nothing. The network receiver calls this again after connectivity
		// changes, until the config is loaded; each call stops the location and config request
		// of the call before.
		if(AdRequestControl.isNetworkConnected(appContext))
		{
			if (ipLocator != null)
			{
				ipLocator.stop();
			}
			
			if(switchRequest!=null)
			{
				switchRequest.cancel(true);
			}
			
			ipLocator=new IpLocator(appContext,new IpLocationCallback(this));
			ipLocator.start();
		}

	}




	public void preparedBannerView()
	{
		// Does nothing until the config has created the banner layer; the flag stays false then,
		// so a later call still works.
		if(banner!=null && !bannerPrepared)
		{
			banner.show(bannerLayout);
			bannerPrepared=true;
		}else{
			AppLogger.info("GalrovelReqeustManager","has call preparedBannerView");
		}
	}

	public void setBannerLayout(ViewGroup bannerLayout)
	{
		this.bannerLayout = bannerLayout;
	}

	public void setFailedRetryTime(int failedRetryTime)
	{
		this.failedRetryTime = failedRetryTime;
	}

	/**
	 * Any value other than the two constants leaves the logger setting unchanged.
	 */
	public void setLogMode(int mode)
	{
		if (mode == LOG_MODE_DEBUG)
		{
			AppLogger.enabled = true;
		}
		if (mode == LOG_MODE_PRODUCT)
		{
			AppLogger.enabled = false;
		}
	}

	
	public void setResultListener(GalrovelResultListener listener)
	{
		this.resultListener = listener;
	}

	
	public void showBanner()
	{
		bannerClosed=false;
		
		// While the timers hold the banner hidden, only the flag changes; the next banner-prepared
		// callback makes the layout visible.
		if (bannerLayout != null && !bannerHidden)
		{
			bannerLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	public void showInstertitial(Activity activity)
	{
		// Has no effect until the config has enabled the interstitial.
		if(interstitial!=null)
		{
			interstitial.show(activity);
		}
	}


}
