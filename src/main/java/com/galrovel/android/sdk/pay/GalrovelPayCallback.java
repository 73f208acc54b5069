package com.galrovel.android.sdk.pay;

/**
 * The caller's pay result, on the UI thread.
 */
public interface GalrovelPayCallback {

    /**
     * @param result 1 success, 0 failure, 2 cancel
     * @param channelId 6 China Mobile, 7 Unicom
     */
    void onPayResult(int result, String message, String payCode, int channelId,
            String amount, String orderId);
}
