/*
 * Repeats GalrovelAdvListener's events one for one and adds requestSwitchResult, which carries the
 * outcome of the switch config request and an error text when it failed.
 */
package com.galrovel.android.sdk.api.reqeust.listener;

/**
 * What the game hears from the ad manager: the switch config result and the ad layers' events.
 */
public interface GalrovelResultListener
{
	/**
	 * @param result 2: the config came with a message; 0: no config, error holds why
	 */
	void requestSwitchResult(int result, String error);

	void onBannerPrepared();

	void onBannerPreparedFailed(String error);

	void onInstertitialPrepared();

	void onInstertitialPreparedFailed(String error);

	void onInstertitialShow();

	void onInstertitialClosed();
}
