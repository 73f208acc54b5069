/*
 * Carries the Unicom pay code found for one game pay code. The constructor is package-private, so
 * only code in this package, such as OfflineOrderFactory, can build one, and the value never
 * changes.
 */
package com.galrovel.android.sdk.offlinepay.libs.order;

/**
 * An offline order: what each operator's SDK charges for one of the game's pay codes.
 */
public final class OfflineOrder {

    private final String unicomPayCode;

    OfflineOrder(String unicomPayCode) {
        this.unicomPayCode = unicomPayCode;
    }

    /**
     * @return null when the pay-point table has no Unicom code for the pay code
     */
    public String getUnicomPayCode() {
        return unicomPayCode;
    }
}
