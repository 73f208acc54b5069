/*
 * Holds what one ad request needs. The type is fixed at construction; the sizes and the user agent
 * stay mutable fields.
 */
package com.galrovel.android.sdk.api.reqeust.layer.config;

/**
 * One layer's ad request settings.
 */
public final class AdConfig
{
	/** "1" banner, "2" interstitial */
	public final String type;

	/** dp */
	public int bannerWidth, bannerHeight;

	/** screen pixels */
	public int interstitialWidth, interstitialHeight;

	/** the WebView's, set by BaseLayer and sent with the ad request */
	public String userAgent;

	/**
	 * Element 0 of each array is taken as the width and element 1 as the height, in the shape
	 * returned by getMogoBannerSize and getScreenSize. An array shorter than two throws.
	 */
	public AdConfig(String type, int[] bannerSize, int[] screenSize)
	{
		this.type = type;
		this.bannerWidth = bannerSize[0];
		this.bannerHeight = bannerSize[1];
		this.interstitialWidth = screenSize[0];
		this.interstitialHeight = screenSize[1];
	}
}
