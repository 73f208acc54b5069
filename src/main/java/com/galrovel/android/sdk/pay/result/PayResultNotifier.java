/*
 * Posts the caller's onPayResult to the activity's UI thread, so a billing answer that arrives on
 * another thread reaches game code on the UI thread. When already on the UI thread, runOnUiThread
 * runs the call immediately.
 */
package com.galrovel.android.sdk.pay.result;

import android.app.Activity;

import com.galrovel.android.sdk.pay.GalrovelPayCallback;

/**
 * Hands a billing SDK's mapped result to the caller's callback on the activity's UI thread.
 */
public final class PayResultNotifier {

    public static void notifyResult(Activity activity, final int result, final String message,
            final String payCode, final int channelId, final String amount, final String orderId,
            final GalrovelPayCallback callback) {
        // The arguments are final so the Runnable can capture them unchanged until it runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(result, message, payCode, channelId, amount, orderId);
            }
        });
    }
}
