/*
 * One call sets up both operator billing SDKs against the same activity: the Unicom one first,
 * then the China Mobile one.
 */
package com.galrovel.android.sdk.pay;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.unicom.dcLoader.Utils;

/**
 * Sets up the billing SDKs that UnicomPayLauncher and MobilePayLauncher charge through.
 */
public final class GalrovelPay {

    public static void init(Activity activity) {
        Utils.getInstances().init(activity);
        GameInterface.initializeApp(activity);
    }
}
