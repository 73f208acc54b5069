/*
 * WebView that returns false for ACTION_MOVE touch events and passes every other event to the
 * normal handling, so the ad page does not scroll or drag.
 */
package com.galrovel.android.sdk.api.reqeust.layer;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

final class LayerWebView extends WebView{

	LayerWebView(BaseLayer layer,Context context) {
		super(context);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
