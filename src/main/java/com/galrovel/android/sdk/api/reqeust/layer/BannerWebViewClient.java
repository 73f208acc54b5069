/*
 * Handles page events for each banner WebView. When a load finishes, the previous banner slides
 * out, the new WebView is added to the container and slides in, and the listener is told the
 * banner is prepared. A load error sets the layer's loadFailed flag so the page is not shown. Link
 * clicks are handed to openUrl and not followed in the view.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

final class BannerWebViewClient extends WebViewClient{

	BannerLayer layer;
	
	BannerWebViewClient(BannerLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// onPageFinished still runs after a failed load, so loadFailed set by onReceivedError is
		// what keeps a broken page out of the container.
		if (layer.loadFailed == false) {
			// Only child 0, the banner already shown, is animated out; OldViewRemover removes and
			// destroys it when the animation ends.
			if (layer.container.getChildCount() > 0) {
				View oldView = layer.container.getChildAt(0);
				if (layer.slideOutAnimation != null) {
					oldView.setAnimation(layer.slideOutAnimation);  
					// Only one slide-out animation exists, so this call replaces the listener set
					// for any earlier banner.
					layer.slideOutAnimation.setAnimationListener(new OldViewRemover(this, oldView));
					layer.slideOutAnimation.start();
				}
			}
			System.err.println(view);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					AdRequestControl.dpToPx(layer.context, layer.config.bannerWidth),
					AdRequestControl.dpToPx(layer.context, layer.config.bannerHeight));
			view.setLayoutParams(layoutParams);
			// The new view is added after the old one, so it is drawn above it while the old one
			// slides away.
			layer.container.addView(view);
			if (layer.slideInAnimation != null) {
				view.setAnimation(layer.slideInAnimation);  
				layer.slideInAnimation.start();
			}
			layer.advListener.onBannerPrepared();
		}
		super.onPageFinished(view, url);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		layer.loadFailed = true;
		AppLogger.info("GalrovelBannerLayer", "banner load error ");
		layer.advListener.onBannerPreparedFailed("load error");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		layer.openUrl(url);
		// Returning true stops the WebView from loading the link itself.
		return true;
	}
}
