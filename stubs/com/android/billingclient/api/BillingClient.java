// Stand-in for Google Play Billing's client (com.android.billingclient is not served): a store that takes no payments.
// It connects at once, lists products from its own small fixed catalogue, owns no purchases, and answers every purchase
// flow with BILLING_UNAVAILABLE, so nothing is ever paid. Replies other than the connection arrive later on the main
// thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    /** The store's catalogue: productId, type, price, currency, title, description. */
    private static final String[][] CATALOGUE = {
            {"donacion_mensual_1", SkuType.SUBS, "US$1.00", "USD", "Donación mensual 1", "Un dólar cada mes"},
            {"donacion_mensual_3", SkuType.SUBS, "US$3.00", "USD", "Donación mensual 3", "Tres dólares cada mes"},
            {"donacion_mensual_5", SkuType.SUBS, "US$5.00", "USD", "Donación mensual 5", "Cinco dólares cada mes"},
            {"donacion_unica_1", SkuType.INAPP, "US$1.00", "USD", "Donación única 1", "Un dólar, una vez"},
            {"donacion_unica_5", SkuType.INAPP, "US$5.00", "USD", "Donación única 5", "Cinco dólares, una vez"},
            {"donacion_unica_10", SkuType.INAPP, "US$10.00", "USD", "Donación única 10", "Diez dólares, una vez"},
    };

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    /** Nothing stays open in the stand-in store. */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        try {
            for (String[] p : CATALOGUE) {
                if (p[1].equals(params.getSkuType()) && params.getSkusList().contains(p[0])) {
                    found.add(new SkuDetails("{\"productId\":\"" + p[0] + "\",\"type\":\"" + p[1] + "\",\"price\":\"" + p[2]
                            + "\",\"price_currency_code\":\"" + p[3] + "\",\"title\":\"" + p[4] + "\",\"description\":\"" + p[5] + "\"}"));
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /** This store owns no purchases. */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
            }
        });
    }

    /** No payment is ever taken: the flow ends as unavailable, and the listener hears the same with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult unpaid = result(BillingResponseCode.BILLING_UNAVAILABLE, "Stand-in store: no payments are taken");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null)
                    purchasesUpdatedListener.onPurchasesUpdated(unpaid, null);
            }
        });
        return unpaid;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
