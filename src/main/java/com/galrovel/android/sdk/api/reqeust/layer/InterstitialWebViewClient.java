/*
 * Handles page events for each interstitial WebView. When a load finishes without error, it adds
 * the WebView to the container, adds a close button scaled to the screen, sets ready and reports
 * the ad as prepared. A load error sets loadFailed so the finishing page is skipped and reports a
 * failure. Link clicks are opened through openUrl and not followed in the view.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

final class InterstitialWebViewClient extends WebViewClient{

	private InterstitialLayer layer;
	
	InterstitialWebViewClient(InterstitialLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// onPageFinished also runs after an error; the flag set in onReceivedError makes it skip
		// adding the view.
		if (layer.loadFailed == false) {
			FrameLayout.LayoutParams layoutParams = null;
			if (layer.config.interstitialWidth > layer.config.interstitialHeight) {
				layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						layer.config.interstitialHeight,
						Gravity.CENTER);
			}
			if (layer.config.interstitialWidth <= layer.config.interstitialHeight) {
				layoutParams = new FrameLayout.LayoutParams(
		    			AdRequestControl.dpToPx(layer.context, 300),
		    			AdRequestControl.dpToPx(layer.context, 250),
		    			Gravity.CENTER);
			}
			view.setLayoutParams(layoutParams);
			
			// The WebView goes in at index 0, where InterstitialDismissListener looks for it to
			// destroy it.
			layer.container.addView(view,0);
			
			Context ctx = layer.activity;
			// New Close Btn
            ImageView close = new ImageView(ctx);
            // The button uses a built-in platform drawable.
            close.setImageResource(android.R.drawable.presence_offline);
            
            // Scale the close btn to the display size
            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            
            int[] closeSize = new int[2];
            int minValue=0;
            // The width comes from the short side over 480 and the height from the long side over
            // 800, each times 50, with the sides floored at 480 and 800. On a 720 by 1280 portrait
            // screen that gives 75 by 80 px; on 320 by 480 it gives 50 by 50.
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            	minValue = 480;
            	int width = displayMetrics.widthPixels >= minValue ? displayMetrics.widthPixels : minValue; 
            	minValue = 800;
            	int height = displayMetrics.heightPixels < minValue ? minValue : displayMetrics.heightPixels;
            	closeSize[0] = (int)((width / 480f) * 50);
            	closeSize[1] = (int)((height / 800f) * 50);
			}else {
				// In landscape the same rule applies with the sides swapped: 1280 by 720 gives 75
				// by 80 px.
				minValue = 800;
				int width = displayMetrics.widthPixels >= minValue ? displayMetrics.widthPixels : minValue;
            	minValue = 480;
            	int height = displayMetrics.heightPixels >= minValue ? displayMetrics.heightPixels : minValue;
            	closeSize[0] = (int)((height / 480f) * 50);
            	closeSize[1] = (int)((width / 800f) * 50);
            	// The button height is capped at the screen height.
            	closeSize[1] = closeSize[1] > displayMetrics.heightPixels ? displayMetrics.heightPixels : closeSize[1]; 
			}
            
            FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
            		closeSize[0],
            		closeSize[1]);
            // Pins the button to the container's top-right corner.
            closeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            close.setLayoutParams(closeLayoutParams);
            // A click dismisses the dialog, which triggers InterstitialDismissListener.
            close.setOnClickListener(new CloseClickListener(layer));
            
            // add to the end of root
            layer.container.addView(close,1);
			// ready is set before the prepared callback, so show called from inside that
			// callback shows the ad.
			layer.ready = true;
			layer.advListener.onInstertitialPrepared();
		}
		super.onPageFinished(view, url);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		layer.loadFailed = true;
		AppLogger.info("GalrovelInstertitialLayer", "instertitial load error ");
		layer.advListener.onInstertitialPreparedFailed("load error");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		layer.openUrl(url);
		return true;
	}
}
