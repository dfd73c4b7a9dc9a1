/*
 * Stand-in for Play Billing's client: talks to the store on this device (DeviceStore). Connecting
 * succeeds; every answer comes on the main looper. The store decides a billing flow when it is
 * launched, and carries out an acknowledgement or consumption when it answers.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final DeviceStore store;
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = new DeviceStore(context);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ready is set and setup reports OK at once, and onBillingServiceDisconnected is never called,
     * while the real client first binds to the Play Store service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(ok("Connected")));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * None of these calls checks ready, so they still answer after endConnection, where the real
     * client answers SERVICE_DISCONNECTED.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = store.products(params.skus, params.type);
        post(() -> responseListener.onSkuDetailsResponse(ok("Found " + found.size()), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(store.owned(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = store.history(skuType);
        post(() -> responseListener.onPurchaseHistoryResponse(ok("History " + records.size()), records));
    }

    /** The flow is launched at once; the buyer's answer reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> delivered = new ArrayList<>();
        BillingResult answer = store.buy(activity.getPackageName(), params.skuDetails, delivered);
        post(() -> listener.onPurchasesUpdated(answer, delivered.isEmpty() ? null : delivered));
        return ok("Billing flow launched");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        post(() -> responseListener.onAcknowledgePurchaseResponse(store.mark(params.purchaseToken, "acknowledged")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        post(() -> responseListener.onConsumeResponse(store.mark(params.purchaseToken, "consumed"), params.purchaseToken));
    }

    private static BillingResult ok(String message) {
        return new BillingResult(BillingResponseCode.OK, message);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is checked here, while Play Billing's build throws IllegalArgumentException
         * without a listener or without enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
