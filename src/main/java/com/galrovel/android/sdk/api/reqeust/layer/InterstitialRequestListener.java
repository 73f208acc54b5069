/*
 * Takes the HTML from an interstitial request. Null or empty HTML is reported as
 * onInstertitialPreparedFailed; otherwise the layer's failure flag is cleared and the HTML is
 * loaded into its current WebView.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import com.galrovel.android.sdk.api.reqeust.listener.GalrovelLayerRequestListener;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

final class InterstitialRequestListener implements GalrovelLayerRequestListener{
	
	private InterstitialLayer layer;

	InterstitialRequestListener(InterstitialLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void requestAPIResult(String html) {
		if (html == null || html.length() <= 0) {
			layer.advListener.onInstertitialPreparedFailed("return null adv data");
		}else {
			AppLogger.debug("GalrovelInstertitialLayer", "instertitial load base url " + html);
			// Cleared so an error from an earlier page does not stop onPageFinished from showing
			// this one.
			layer.loadFailed = false;
			layer.loadHtml(html);
		}
	}
}
