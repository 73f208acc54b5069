/*
 * The events the ad layers raise as banner and interstitial ads load, fail with a message, show
 * and close.
 */
package com.galrovel.android.sdk.api.reqeust.listener;

/**
 * 广告底层返回事件的回调, called by the ad layers.
 */
public interface GalrovelAdvListener
{
	void onBannerPrepared();

	void onBannerPreparedFailed(String errorMsg);

	void onInstertitialPrepared();

	void onInstertitialPreparedFailed(String errorMsg);

	void onInstertitialShow();

	void onInstertitialClosed();
}
