/*
 * Turns the mobile billing SDK's payment result into one report to PayResultNotifier. SDK codes 1,
 * 2 and 3 become success 1, failure 0 and cancel 2, and every report carries fixed channel 6. Each
 * instance is built for one payment and holds its activity, order id, amount, pay code and game
 * callback, which are passed through unchanged. The last mapped code and message are also kept in
 * the package-visible fields.
 */
package com.galrovel.android.sdk.pay.mobile;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.galrovel.android.sdk.pay.GalrovelPayCallback;
import com.galrovel.android.sdk.pay.result.PayResultNotifier;

final class MobilePayCallback implements GameInterface.IPayCallback {

    private final Activity activity;

    private final GalrovelPayCallback callback;

    private final String orderId;

    private final String amount;

    private final String payCode;

    /**
     * Starts at 0 and is overwritten only for SDK codes 1, 2 or 3; any other code leaves both
     * fields unchanged and sends nothing to the game callback.
     */
    int resultCode;

    String resultMessage;

    MobilePayCallback(Activity activity, String amount, String orderId,
            String payCode, GalrovelPayCallback callback) {
        this.activity = activity;
        this.amount = amount;
        this.orderId = orderId;
        this.payCode = payCode;
        this.callback = callback;
        this.resultCode = 0;
        this.resultMessage = null;
    }

    @Override
    public void onResult(int resultcode, String billingIndex, Object obj) {
        switch (resultcode) {
        case 2:
            resultCode = 0;
            resultMessage = "使用移动sdk支付：失败";

            // the result code is only appended to the reported message, not stored
            PayResultNotifier.notifyResult(activity, resultCode,
                    resultMessage + ",resultcode=" + resultcode, payCode,
                    6, amount, orderId, callback);
            break;
        case 1:
            resultCode = 1;
            resultMessage = "使用移动sdk支付：成功";

            PayResultNotifier.notifyResult(activity, resultCode, resultMessage, payCode,
                    6, amount, orderId, callback);
            break;
        case 3:
            resultCode = 2;
            resultMessage = "使用移动sdk支付：取消";

            PayResultNotifier.notifyResult(activity, resultCode, resultMessage, payCode,
                    6, amount, orderId, callback);
            break;
        default:
            break;
        }
    }

}
