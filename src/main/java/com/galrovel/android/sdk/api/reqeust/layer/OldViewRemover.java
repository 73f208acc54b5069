/*
 * Animation listener for the banner slide-out. When the animation ends, it removes the outgoing
 * view from the layer's container and destroys it if it is a WebView.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

final class OldViewRemover implements Animation.AnimationListener{

	private BannerWebViewClient client;
	
	private final View view;
	
	OldViewRemover(BannerWebViewClient client,View view) {
		this.client = client;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The view is removed before it is destroyed, so the container never holds a destroyed
		// WebView.
		client.layer.container.removeView(view);
		if (view instanceof WebView) {
			AppLogger.info("GalrovelBannerLayer", "banner old webview destory");
			((WebView)view).destroy();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
}
