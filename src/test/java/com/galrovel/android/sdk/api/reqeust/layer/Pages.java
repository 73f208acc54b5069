/*
 * Fires the page callbacks that a real WebView would fire, on the layer's own WebViewClient, and
 * reads what the layer loaded. It sits in the layer package so it can reach BaseLayer's webView
 * field.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView engine's part: Robolectric's WebView loads nothing, so its page callbacks are
 * called here on the client that the layer set.
 */
public final class Pages {

    public static WebView webView(BaseLayer layer) {
        return layer.webView;
    }

    /** the HTML last loaded into the layer's WebView, or null */
    public static String loaded(BaseLayer layer) {
        // Returns null both when the layer has no WebView yet and when nothing has been loaded
        // with a base URL.
        return layer.webView == null || shadowOf(layer.webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(layer.webView).getLastLoadDataWithBaseURL().data;
    }

    public static void finish(BaseLayer layer) {
        client(layer).onPageFinished(layer.webView, "about:blank");
    }

    public static void error(BaseLayer layer) {
        client(layer).onReceivedError(layer.webView, -2, "net error", "about:blank");
    }

    private static WebViewClient client(BaseLayer layer) {
        return shadowOf(layer.webView).getWebViewClient();
    }
}
