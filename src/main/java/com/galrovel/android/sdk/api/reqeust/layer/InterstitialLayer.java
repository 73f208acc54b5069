/*
 * Shows a WebView interstitial in a full-screen translucent dialog. prepare builds a fresh WebView
 * and, the first time, the container, then clears ready and sends a request.
 * InterstitialRequestListener loads the returned HTML, and InterstitialWebViewClient places the
 * page and a close button in the container and sets ready. show builds the dialog around the
 * container on its first call and, when ready, shows it and runs the page's show() script, so
 * prepare has to run before show. Closing the dialog runs InterstitialDismissListener, which
 * empties the container and calls prepare again unless destroyed is set.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.galrovel.android.sdk.api.reqeust.layer.config.AdConfig;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelLayerRequestListener;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

public final class InterstitialLayer extends BaseLayer{

	private WebViewClient webViewClient;
	Dialog dialog;
	FrameLayout container;
	private GalrovelLayerRequestListener requestListener;
	Activity activity;
	boolean loadFailed;
	/**
	 * True only from a finished page load until the next prepare.
	 */
	protected boolean ready = false;
	/**
	 * Set by destroy and never cleared; it stops the dismiss listener from requesting another ad.
	 */
	boolean destroyed;
	
	public InterstitialLayer(Activity act, AdConfig con) {
		super(act, con);
		this.activity = act;
		this.requestListener = new InterstitialRequestListener(this);
		initAdController(requestListener);
	}
	
	@Override
	protected final WebViewClient createWebViewClient() {
		if (webViewClient == null) {
			webViewClient = new InterstitialWebViewClient(this);
		}
		return webViewClient;
	}
	
	public final void show(Activity activity){
		// The dialog and its content view are built once and reused on later shows.
		if (dialog == null) {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    dialog.setCanceledOnTouchOutside(false);
		    FrameLayout.LayoutParams layoutParams = null;
		    // A wider-than-tall config uses wrap-content width and interstitialHeight used
		    // directly as a pixel height. Otherwise the size is 300 by 250 dp; for example, a 320
		    // by 480 config takes the second branch.
		    if (config.interstitialWidth > config.interstitialHeight) {
				layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						config.interstitialHeight,
						Gravity.CENTER);
			}
		    if (config.interstitialWidth <= config.interstitialHeight) {
		    	layoutParams = new FrameLayout.LayoutParams(
		    			AdRequestControl.dpToPx(activity, 300),
		    			AdRequestControl.dpToPx(activity, 250),
		    			Gravity.CENTER);
			}
		    // The container added here is the one prepare built.
		    dialog.addContentView(container, layoutParams);
		    dialog.setOnDismissListener(new InterstitialDismissListener(this));
		}
		// If no page has finished loading yet, show only logs.
		if (ready) {
			advListener.onInstertitialShow();
			dialog.show();
			AppLogger.debug("GalrovelInstertitialLayer", "web call js method");
			// Calls a show() function in the loaded page once the dialog is visible.
			webView.loadUrl("javascript:show()");
		}else {
			AppLogger.info("GalrovelInstertitialLayer", "pop not prepared");
		}
	}
	
	/**
	 * preapred pop view and after pop request
	 */
	public final void prepare(){
		// A new WebView is built for each prepare. ready is cleared before the request so show
		// cannot show anything until the new page finishes.
		initWebView(context);
		// The container is created only once; the dismiss listener empties it between ads.
		if (container == null) {
			container = new FrameLayout(context);
			container.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams = null;
			if (config.interstitialWidth > config.interstitialHeight) {
				layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						config.interstitialHeight,
						Gravity.CENTER);
			}
			if (config.interstitialWidth <= config.interstitialHeight) {
				layoutParams = new FrameLayout.LayoutParams(
		    			AdRequestControl.dpToPx(context, 300),
		    			AdRequestControl.dpToPx(context, 250),
		    			Gravity.CENTER);
			}
			container.setLayoutParams(layoutParams);
		}
		ready = false;
		adController.sendRequest();
	}
	
	@Override
	public final void destroy() {
		// Dismissing the dialog also runs InterstitialDismissListener, which destroys the shown
		// WebView and, once destroyed is set, prepares no next ad.
		destroyed = true;
		if (dialog != null) {
			dialog.dismiss();
		}
		// The base class then destroys the current WebView and cancels any pending request.
		super.destroy();
	}
}
