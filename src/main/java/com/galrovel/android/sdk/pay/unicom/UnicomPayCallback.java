/*
 * Receives the dcLoader SDK's payment result and forwards it to PayResultNotifier with channel 7
 * and the pay code, amount and order id captured at construction. The flag2 value picks the
 * outcome: 1 reports success code 1, 2 reports failure code 0 with the SDK's pay code and error
 * text appended, and 3 reports cancel code 2; other values send nothing.
 */
package com.galrovel.android.sdk.pay.unicom;

import android.app.Activity;

import com.unicom.dcLoader.Utils;
import com.galrovel.android.sdk.pay.GalrovelPayCallback;
import com.galrovel.android.sdk.pay.result.PayResultNotifier;

public final class UnicomPayCallback implements Utils.UnipayPayResultListener {

    private Activity activity;

    private GalrovelPayCallback callback;

    private String productCode;

    private String amount;

    private String orderId;

    private int channelId = 7;

    public UnicomPayCallback(Activity activity, GalrovelPayCallback callback,
            String payCode, String amount, String orderId) {
        this.activity = activity;
        this.callback = callback;
        this.productCode = payCode;
        this.amount = amount;
        this.orderId = orderId;
    }

    /**
     * Leaves every field but channelId null, so a result delivered to an instance built this way
     * is reported with a null activity, callback and order data.
     */
    public UnicomPayCallback() {

    }

    @Override
    public void PayResult(String paycode, int flag2, int flag,
            String error) {
        switch (flag2) {
        case 1:
            PayResultNotifier.notifyResult(activity, 1,
                    "使用联通沃商店支付sdk: 成功", productCode, channelId,
                    amount, orderId, callback);
            break;
        case 2:
            PayResultNotifier.notifyResult(activity, 0,
                    "使用联通沃商店支付sdk: 失败" + ",paycode=" + paycode + "flag2=" + flag
                            + ",error=" + error,
                    productCode, channelId, amount, orderId, callback);
            break;
        case 3:
            PayResultNotifier.notifyResult(activity, 2,
                    "使用联通沃商店支付sdk: 取消", productCode, channelId,
                    amount, orderId, callback);
            break;
        default:
            break;
        }
    }
}
