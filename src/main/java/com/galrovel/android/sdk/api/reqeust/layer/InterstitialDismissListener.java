package com.galrovel.android.sdk.api.reqeust.layer;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

/**
 * pop view close listener
 *
 */

final class InterstitialDismissListener implements DialogInterface.OnDismissListener{

	private InterstitialLayer layer;

	InterstitialDismissListener(InterstitialLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Child 0 is the ad WebView added in onPageFinished; it is destroyed before all views are
		// removed.
		if (layer.container != null) {
			View subView = layer.container.getChildAt(0);
			if (subView != null && subView instanceof WebView) {
				AppLogger.debug("GalrovelInstertitialLayer", "instertitial old web destroy");
				((WebView)subView).destroy();
			}
			layer.container.removeAllViews();
		}
		// Each close reports onInstertitialClosed and then, unless the layer was destroyed,
		// starts the next request through prepare().
		layer.advListener.onInstertitialClosed();
		//have next pop ad request
		if (!layer.destroyed) {
			layer.prepare();
		}
	}
}
