package com.galrovel.android.sdk.api.reqeust.layer;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.galrovel.android.sdk.api.reqeust.layer.config.AdConfig;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelAdvListener;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelLayerRequestListener;

/**
 * base of the WebView ad layers
 *
 */

public abstract class BaseLayer {
	
	protected Context context;
	
	protected AdRequestControl adController;
	
	protected GalrovelAdvListener advListener;
	
	protected WebView webView;
	
	protected AdConfig config;
	
	/**
	 * Only the application context is kept here, so no view in this base class holds the passed
	 * activity.
	 */
	public BaseLayer(Activity act,AdConfig con){
		this.context = act.getApplicationContext();
		this.config = con;
	}
	
	protected abstract WebViewClient createWebViewClient();
	
	/**
	 * Every call builds a new LayerWebView and overwrites webView. The view it replaces is
	 * destroyed here only if it never reached a container, after a failed or paused load; one in
	 * a container is destroyed by the banner slide-out listener or the interstitial dismiss
	 * listener.
	 */
	protected final void initWebView(Context context){
		if (webView != null && webView.getParent() == null) {
			webView.destroy();
		}
		webView = new LayerWebView(this, context);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(createWebViewClient());
        // config.userAgent is read from the new view's settings, so it is set only once
        // initWebView has run.
        config.userAgent = webView.getSettings().getUserAgentString();
	}
	
	public final void setAdvListener(GalrovelAdvListener advListener){
		this.advListener = advListener;
	}
	
	/**
	 * Only the first call creates the controller; later calls keep the first listener.
	 */
	protected final void initAdController(GalrovelLayerRequestListener requestListener){
		if (adController == null) {
			adController = new AdRequestControl(context,requestListener,config);
		}
	}
	
	/**
	 * loads the ad html only while the network is connected
	 */
    protected final void loadHtml(String html){
    	// When offline the html is dropped and no listener callback fires, so neither prepared nor
    	// failed is reported.
    	if (AdRequestControl.isNetworkConnected(context)) {
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
    }
	
    /**
     * opens the url in an external activity if one can handle it
     */
    protected final void openUrl(String url){
		Intent intent = new Intent();  
        intent.setAction("android.intent.action.VIEW");  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(url);  
        intent.setData(content_url);
        // Starting an ACTION_VIEW nobody can handle would throw ActivityNotFoundException, so an
        // unresolvable url is ignored. FLAG_ACTIVITY_NEW_TASK is required because context is the
        // application context.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        if (activities.size() > 0) {
        	context.startActivity(intent);  
		}
	}
	
    /**
     * Null checks allow calling this before show or prepare has created the view.
     */
    public void destroy(){
    	if (webView != null) {
        	webView.clearCache(true);
        	webView.destroy();
		}
    	if (adController != null) {
			adController.cancelRequest();
		}
    }
}
