/*
 * Takes the HTML from a banner request. Null or empty HTML is reported as onBannerPreparedFailed;
 * otherwise the failure flag is cleared and the HTML is loaded into the layer's current WebView.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import com.galrovel.android.sdk.api.reqeust.listener.GalrovelLayerRequestListener;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

final class BannerRequestListener implements GalrovelLayerRequestListener{

	private BannerLayer layer;
	
	BannerRequestListener(BannerLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void requestAPIResult(String html) {
		if (html == null || html.length() <= 0) {
			layer.advListener.onBannerPreparedFailed("return null adv data");
		}else {
			AppLogger.debug("GalrovelBannerLayer", "banner load base url " + html);
			// Cleared so an error left from the previous page does not stop onPageFinished from
			// showing this one.
			layer.loadFailed = false;
			layer.loadHtml(html);
		}
	}
}
