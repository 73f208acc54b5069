package com.galrovel.android.sdk.api.reqeust.listener;

/**
 * Receives a layer's ad request result on the main thread.
 */
public interface GalrovelLayerRequestListener
{
	/**
	 * @param html the ad's HTML; null or empty when the request failed
	 */
	void requestAPIResult(String html);
}
