/*
 * Starts a China Mobile charge for one pay code. amount and orderId are not passed to the billing
 * SDK; only MobilePayCallback receives them, together with the pay code and the caller's callback.
 */
package com.galrovel.android.sdk.pay.mobile;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.galrovel.android.sdk.pay.GalrovelPayCallback;

public final class MobilePayLauncher {

    /**
     * Charges the pay code through the China Mobile billing SDK; its answer reaches the callback
     * through MobilePayCallback on channel 6.
     */
    public static void startPay(Activity activity, String amount,
            String orderId, String payCode, GalrovelPayCallback callback) {
        GameInterface.doBilling(activity, payCode,
                new MobilePayCallback(activity, amount, orderId, payCode, callback));
    }
}
