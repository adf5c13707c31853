// Stand-in for Google Play Billing's acknowledgement parameters (com.android.billingclient is not served).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No token check here; Play Billing throws when none is set.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
