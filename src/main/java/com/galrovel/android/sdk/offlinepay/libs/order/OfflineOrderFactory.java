/*
 * Loads the properties table from assets on every create call and wraps the entry for the pay code
 * in an OfflineOrder. Nothing is cached, so each order reads the file again.
 */
package com.galrovel.android.sdk.offlinepay.libs.order;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds offline orders from the pay-point table in assets, PayPoints.properties:
 * {@code <pay code>=<Unicom pay code>}.
 */
public final class OfflineOrderFactory {

    static final String PAY_POINTS = "PayPoints.properties";

    public static OfflineOrder create(Context context, String payCode) {
        Properties table = new Properties();
        try {
            InputStream in = context.getAssets().open(PAY_POINTS);
            table.load(in);
            in.close();
        } catch (IOException e) {
            // A missing table is an exception, not an order without a code, so that case is kept
            // apart from an unknown pay code.
            throw new IllegalStateException("no pay-point table " + PAY_POINTS, e);
        }
        // A pay code the table does not list gives an order with a null code, not an exception.
        return new OfflineOrder(table.getProperty(payCode));
    }
}
