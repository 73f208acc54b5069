/*
 * A test helper that sits in the manager's package so it can read the manager's package-visible
 * fields. Every call looks up the activity's manager again through getManager, so after a destroy
 * it returns whatever getManager gives next.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.app.Activity;

import com.galrovel.android.sdk.api.reqeust.layer.BannerLayer;
import com.galrovel.android.sdk.api.reqeust.layer.InterstitialLayer;

/**
 * Reads the ad manager's state for the start and the tests.
 */
public final class Ads {

    public static GalrovelRequestManager manager(Activity activity) {
        return GalrovelRequestManager.getManager(activity);
    }

    public static boolean configLoaded(Activity activity) {
        return manager(activity).configLoaded;
    }

    public static BannerLayer banner(Activity activity) {
        return manager(activity).banner;
    }

    public static InterstitialLayer interstitial(Activity activity) {
        return manager(activity).interstitial;
    }
}
