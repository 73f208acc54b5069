/*
 * Starts a payment through the dcLoader SDK. The app's pay code is first resolved to the SDK's own
 * code through OfflineOrderFactory, and a new UnicomPayCallback receives the outcome.
 */
package com.galrovel.android.sdk.pay.unicom;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.unicom.dcLoader.Utils;
import com.galrovel.android.sdk.offlinepay.libs.order.OfflineOrderFactory;
import com.galrovel.android.sdk.pay.GalrovelPayCallback;

import java.text.Format;
import java.text.SimpleDateFormat;

public final class UnicomPayLauncher {

    @SuppressLint("SimpleDateFormat")
    private static final Format timestampFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    public static void startPay(Activity activity, String amount,
            String orderId, String payCode, GalrovelPayCallback callback) {
        String params = "使用联通sdk进行支付：[金额：" + amount + ",订单号：" + orderId + "]";

        String code = OfflineOrderFactory.create(activity, payCode).getUnicomPayCode();

        // The callback gets the original payCode, not the resolved code, so the result report
        // names the order by the app's pay code.
        Utils.getInstances().pay(activity, code,
                new UnicomPayCallback(activity, callback, payCode, amount,
                        orderId));

    }

}
