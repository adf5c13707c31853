/*
 * Wraps one billing client and one UtilitiesProvider for a single activity. The constructor
 * connects at once and, on success, queries both donation product lists. Purchases from
 * onPurchasesUpdated or from the two store queries go through recordPurchase, which acknowledges
 * them, stores the expiry in UtilitiesSettings and sends the record to the server. The server's
 * replies return through OnJsonDownloadCompleted, which may change the active flag before
 * forwarding them. The activity, callback and log view are shared by every asynchronous listener,
 * so the callback should be set right after construction.
 */
package com.velvovia.advenzutils;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Donations through Play Billing: monthly donations are subscriptions ("subs") and single ones are
 * one-time products ("inapp"). The product lists reach the callback as OnMediaConsultCompleted with
 * the product type, or with an error text that names it. Purchases are recorded with the API
 * server through UtilitiesProvider, whose replies come back here and then go on to the callback.
 * A donation makes the subscription active (no ads) until its expiry date.
 */
public class SubscriptionManager implements PurchasesUpdatedListener, ICallBacks {
    private static final List<String> SUBS_PRODUCTS = Arrays.asList("donacion_mensual_1", "donacion_mensual_3", "donacion_mensual_5");
    /**
     * A purchase counts as a single donation only when all its product ids appear in this list;
     * any other id is recorded as a subscription.
     */
    private static final List<String> INAPP_PRODUCTS = Arrays.asList("donacion_unica_1", "donacion_unica_5", "donacion_unica_10");
    /**
     * A donation, monthly or single, covers one month from its purchase.
     */
    private static final int DONATION_MONTHS = 1;

    /**
     * True once the billing client has connected; false again after Unbind or a disconnection.
     */
    public boolean isConnected = false;

    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * Its listener is this object, so every server reply passes through OnJsonDownloadCompleted
     * first.
     */
    private final UtilitiesProvider utilitiesProvider;
    /**
     * While null, product notices are dropped and server replies are not forwarded.
     */
    private ICallBacks callback;
    private TextView txtLog;
    /**
     * Sent as the owner of each recorded purchase; ValidateActiveSubscriptions replaces it with
     * the stored id.
     */
    private String userId = "";
    /**
     * Each list is replaced as a whole by a successful query and stays empty until then; lookups
     * then return null and recorded prices stay empty.
     */
    private List<SkuDetails> listOfSubsProducts = new ArrayList<>();
    private List<SkuDetails> listOfInappProducts = new ArrayList<>();

    public SubscriptionManager(Activity activity) {
        this.activity = activity;

        utilitiesProvider = new UtilitiesProvider(activity);
        utilitiesProvider.listener = this;

        // enablePendingPurchases is required by the billing library before build.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == Globals.BILLING_RESPONSE_RESULT_OK) {
                    isConnected = true;
                    // Both queries run in parallel, so the callback may receive the "subs" and
                    // "inapp" notices in either order.
                    queryProducts(BillingClient.SkuType.SUBS, SUBS_PRODUCTS);
                    queryProducts(BillingClient.SkuType.INAPP, INAPP_PRODUCTS);
                } else {
                    log(activity.getString(R.string.ads_billing_not_connected) + billingResult.getDebugMessage());
                    // A failed connection sends one error notice that names both product types.
                    notifyProducts("Error " + BillingClient.SkuType.SUBS + " " + BillingClient.SkuType.INAPP + ": " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;
            }
        });
    }

    /**
     * Call this right after construction, or the product notices of the first connection may be
     * missed.
     */
    public void setCallback(ICallBacks callback) {
        this.callback = callback;
    }

    /**
     * Optional; each message is appended as its own line, and with no view the messages are
     * discarded.
     */
    public void setLog(TextView txtLog) {
        this.txtLog = txtLog;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public List<SkuDetails> getListOfSubsProducts() {
        return listOfSubsProducts;
    }

    public List<SkuDetails> getListOfInappProducts() {
        return listOfInappProducts;
    }

    /**
     * The listed product with this id and type, or null when it was not listed.
     */
    public SkuDetails getProductDetailsByName(String sku, String skuType) {
        // Any type other than SUBS searches the single-donation list.
        for (SkuDetails product : skuType.equals(BillingClient.SkuType.SUBS) ? listOfSubsProducts : listOfInappProducts) {
            if (product.getSku().equals(sku))
                return product;
        }
        return null;
    }

    /**
     * The server's donation information for this user reaches the callback tagged "getDonation".
     */
    public void getDonationInformationIfExists(String userId) {
        // Passes the stored default language along with the id.
        utilitiesProvider.getActiveDonationIfExists(userId, UtilitiesSettings.getInstance(activity).getDefaultLanguage());
    }

    /**
     * isConnected is cleared here at once rather than waiting for the disconnect callback.
     */
    public void Unbind() {
        billingClient.endConnection();
        isConnected = false;
    }

    /**
     * Subscriptions owned in the store are recorded with the server again and made active here;
     * without one, the server is asked whether this user id has an active subscription (from
     * another device or a manual id).
     */
    public void ValidateActiveSubscriptions() {
        // The id may have been replaced by hand since the screen opened.
        userId = Utilities.getUserId(activity);
        log(activity.getString(R.string.ads_checking_subscription));
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                boolean owned = false;
                if (billingResult.getResponseCode() == Globals.BILLING_RESPONSE_RESULT_OK) {
                    for (Purchase purchase : purchases) {
                        // Pending purchases are skipped; each purchased one is sent as an update,
                        // not as a new record.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            owned = true;
                            recordPurchase(purchase, BillingClient.SkuType.SUBS, false);
                        }
                    }
                }
                // A failed store query also leaves owned false, so the server is consulted in that
                // case as well.
                if (!owned)
                    utilitiesProvider.checkActiveSubscription(userId);
            }
        });
    }

    /**
     * Single donations owned in the store are validated with the server by their token; a valid one
     * makes the subscription active until the expiry the server gives.
     */
    public void hasActiveLocalDonations() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A failed query does nothing, leaving the current active state unchanged.
                if (billingResult.getResponseCode() != Globals.BILLING_RESPONSE_RESULT_OK)
                    return;
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        utilitiesProvider.validateSingleDonation(purchase.getPurchaseToken());
                }
            }
        });
    }

    private void queryProducts(final String skuType, List<String> products) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(products).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null list is treated like a failed response.
                if (billingResult.getResponseCode() == Globals.BILLING_RESPONSE_RESULT_OK && skuDetailsList != null) {
                    if (skuType.equals(BillingClient.SkuType.SUBS))
                        listOfSubsProducts = skuDetailsList;
                    else
                        listOfInappProducts = skuDetailsList;
                    // A success notice is just the type string, while a failure starts with "Error
                    // " followed by the type, so callers can tell the two apart.
                    notifyProducts(skuType);
                } else {
                    notifyProducts("Error " + skuType + ": " + billingResult.getDebugMessage());
                }
            }
        });
    }

    private void notifyProducts(String productType) {
        if (callback != null)
            callback.OnMediaConsultCompleted(productType);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        switch (billingResult.getResponseCode()) {
            case Globals.BILLING_RESPONSE_RESULT_OK:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Example: ids ["donacion_unica_5"] give INAPP and
                            // ["donacion_mensual_3"] give SUBS. An empty id list also gives INAPP,
                            // because containsAll of an empty list is true.
                            String skuType = INAPP_PRODUCTS.containsAll(purchase.getSkus()) ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
                            recordPurchase(purchase, skuType, true);
                        }
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                log(activity.getString(R.string.ads_purchase_cancelled));
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // The store reports a purchase the user already owns, so both kinds are checked
                // again to bring the local state in line.
                ValidateActiveSubscriptions();
                hasActiveLocalDonations();
                break;
            default:
                log(activity.getString(R.string.error_donation) + billingResult.getDebugMessage());
                Utilities.showToast(activity, activity.getString(R.string.error_donation) + billingResult.getDebugMessage(), Toast.LENGTH_LONG);
                break;
        }
    }

    /**
     * Acknowledges the purchase, makes the subscription active until a month after the purchase
     * and records it with the server: added when it is new, updated otherwise.
     */
    private void recordPurchase(Purchase purchase, String skuType, boolean isNew) {
        // Acknowledgement failures are only logged; recording and activation continue either way.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() != Globals.BILLING_RESPONSE_RESULT_OK)
                                log(activity.getString(R.string.error_donation) + billingResult.getDebugMessage());
                        }
                    });
        }

        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(purchase.getPurchaseTime());
        // Calendar clamps the day: the 31st of a month followed by a 30-day month ends on the
        // 30th.
        expiry.add(Calendar.MONTH, DONATION_MONTHS);

        // Only the first product id is recorded; with none, the name is empty and no price is
        // found.
        String sku = purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
        SkuDetails details = getProductDetailsByName(sku, skuType);

        Subscriptions subscription = new Subscriptions();
        subscription.setUserIdentifier(userId);
        subscription.setSubToken(purchase.getPurchaseToken());
        subscription.setSubName(sku);
        // Formatted in the device's time zone; Locale.US keeps the digits ASCII.
        subscription.setExpDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expiry.getTime()));
        subscription.setIsActive("true");
        subscription.setAppPackage(activity.getPackageName());
        subscription.setOrderId(purchase.getOrderId());
        subscription.setSubType(skuType);
        subscription.setPrice(details != null ? details.getPrice() : "");
        subscription.setCurrency(details != null ? details.getPriceCurrencyCode() : "");
        subscription.setDeviceId(Utilities.getDeviceId(activity));
        // Both flags are sent as the text "true" or "false".
        subscription.setIsManual(String.valueOf(UtilitiesSettings.getInstance(activity).isManualUserId()));

        if (isNew)
            utilitiesProvider.addNewSubscription(subscription);
        else
            utilitiesProvider.updateSubscription(subscription);

        // Local state does not wait for the server reply. A purchase more than a month old leaves
        // the subscription inactive.
        setActiveUntil(expiry.getTime());
    }

    private void setActiveUntil(Date expiry) {
        // Active only while the expiry is still after the device clock's current time.
        boolean active = expiry.after(new Date());
        UtilitiesSettings.getInstance(activity).setSubscriptionExpDate(expiry);
        UtilitiesSettings.getInstance(activity).setActiveSubscription(active);
        log(activity.getString(active ? R.string.active_sub_msg : R.string.no_subs_available_msg));
    }

    /**
     * Replies of the server. "isSubscribed" and "isSingleValid" carry a donation like "getDonation"
     * does: an active one has a name and an expiry date still ahead. Every reply then goes on to
     * the callback.
     */
    @Override
    public void OnJsonDownloadCompleted(String result, String actionTag) {
        switch (actionTag) {
            case Globals.SUB_ACTIVE:
            case Globals.SINGLE_VALID:
                Date expiry = null;
                // A reply that is not JSON is logged and skips the state change below, but is
                // still forwarded to the callback.
                if (Utilities.isJSONValid(result)) {
                    try {
                        Subscriptions donation = new Gson().fromJson(result, Subscriptions.class);
                        // A reply without a name means there is no donation, so the expiry stays
                        // null; parse errors also leave it null.
                        if (donation.getSubName() != null)
                            expiry = Utilities.ConvertStringToDate(donation.getExpDate());
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                } else {
                    log(activity.getString(R.string.internet_needed_to_consult_information));
                    break;
                }
                // A null expiry clears the active flag only for the subscription check. A single
                // donation that fails validation leaves the flag as it is, so it cannot cancel an
                // active subscription.
                if (expiry != null)
                    setActiveUntil(expiry);
                else if (actionTag.equals(Globals.SUB_ACTIVE)) {
                    UtilitiesSettings.getInstance(activity).setActiveSubscription(false);
                    log(activity.getString(R.string.no_subs_available_msg));
                }
                break;
            case Globals.SUB_ADD:
            case Globals.SUB_UPD:
                // Add and update replies only produce a log line when they are not JSON.
                if (!Utilities.isJSONValid(result))
                    log(activity.getString(R.string.ads_subscription_not_recorded));
                break;
        }

        // Every reply, including tags not handled above, is forwarded after the local handling.
        if (callback != null)
            callback.OnJsonDownloadCompleted(result, actionTag);
    }

    private void log(String message) {
        if (txtLog != null)
            txtLog.append(message + "\n");
    }

    /**
     * This manager only reacts to server replies; the other ICallBacks methods are left empty.
     */
    @Override
    public void OnMediaConsultCompleted(String result) {
    }

    @Override
    public void OnDialogContinue(String tag, ArrayList<String> params) {
    }

    @Override
    public void OnElementSelected(Integer idx) {
    }

    @Override
    public void OnElementUnselected(Integer idx) {
    }
}
