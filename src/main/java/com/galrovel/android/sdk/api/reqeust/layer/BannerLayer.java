/*
 * Shows a WebView banner in a fixed-size transparent FrameLayout added to a host ViewGroup, and
 * fetches its HTML through the ad controller. The constructor registers a BannerRequestListener
 * with the controller, so each result is loaded into the WebView that show has just built.
 * BannerWebViewClient then swaps that view into the container using the two slide animations kept
 * here. The paused flag, set by onPause and cleared by onResume, makes show report a failure
 * instead of sending a request. destroy cancels both animations before the base cleanup.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.galrovel.android.sdk.api.reqeust.layer.config.AdConfig;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelLayerRequestListener;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

public final class BannerLayer extends BaseLayer{

	private WebViewClient webViewClient;
	
	private GalrovelLayerRequestListener requestListener;
	
	FrameLayout container;
	
	TranslateAnimation slideOutAnimation,slideInAnimation;
	
	/**
	 * whether the banner page failed to load
	 */
	boolean loadFailed = false;
	
	private boolean paused = false;
	
	public BannerLayer(Activity act, AdConfig con) {
		super(act, con);
		this.requestListener = new BannerRequestListener(this);
		initAdController(requestListener);
		// The slide-out moves the outgoing banner down by one banner height over 1.5 s.
		this.slideOutAnimation = new TranslateAnimation(0, 0, 0, AdRequestControl.dpToPx(context, config.bannerHeight));  
		this.slideOutAnimation.setDuration(1500);
		// The slide-in starts one banner height above its place and ends at its final position.
		this.slideInAnimation = new TranslateAnimation(0, 0, -AdRequestControl.dpToPx(context, config.bannerHeight), 0);  
		this.slideInAnimation.setDuration(1500);
	}
	
	@Override
	protected final WebViewClient createWebViewClient() {
		// One client is created lazily and reused for every WebView that initWebView builds.
		if (webViewClient == null) {
			webViewClient = new BannerWebViewClient(this);
		}
		return webViewClient;
	}
	
	public final void show(ViewGroup viewGroup){
		AppLogger.info("GalrovelBannerLayer", "prepared banner ");
		// The container is built and attached only on the first show. Later calls reuse it and
		// never add it to the viewGroup passed then. If that first viewGroup is null, the
		// container stays detached.
		if (container == null) {
			container = new FrameLayout(context);
			container.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					AdRequestControl.dpToPx(context, config.bannerWidth),
					AdRequestControl.dpToPx(context, config.bannerHeight));
			layoutParams.gravity=Gravity.CENTER;
			container.setLayoutParams(layoutParams);
			if (viewGroup != null) {
				viewGroup.addView(container);
			}
		}
		// Each show builds a fresh WebView; the one currently in the container stays there until
		// the slide-out removes it.
		initWebView(context);
		if (!paused) {
			adController.sendRequest();
		}else {
			AppLogger.info("jdoe", "this is pause call back");
			// Passing null makes the request listener report onBannerPreparedFailed, so a paused
			// banner fails without any network request.
			requestListener.requestAPIResult(null);
		}
	}
	
	/**
	 * lets show request ads again
	 */
	public final void onResume(){
		paused = false;
	}
	
	/**
	 * while paused, show reports a failed load instead of requesting
	 */
	public final void onPause(){
		paused = true;
	}
	
	@Override
	public final void destroy() {
		TranslateAnimation[] translateAnimations = new TranslateAnimation[]{
				slideOutAnimation,
				slideInAnimation};
		for (TranslateAnimation translateAnimation : translateAnimations) {
			if (translateAnimation != null) {
				translateAnimation.cancel();
			}
		}
		// The base class then destroys the current WebView and cancels any pending request.
		super.destroy();
	}
}
