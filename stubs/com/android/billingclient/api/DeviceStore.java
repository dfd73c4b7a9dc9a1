/*
 * Part of the stand-in for Play Billing, not a Play class: the store on this device, kept in the
 * app's preferences "play-store". Products exist only when a test's own call adds them, and the
 * buyer pays only when a test's own call says so: otherwise every billing flow is canceled. A paid
 * purchase is owned until it is consumed (a subscription can't be) and stays in the history.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DeviceStore {
    private static final String PURCHASES = "purchases";
    private final SharedPreferences prefs;

    DeviceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("play-store", Context.MODE_PRIVATE);
    }

    /** A test's switch: puts a product on sale, type being BillingClient.SkuType's. */
    public static void addProduct(Context context, String sku, String type, String price) {
        new DeviceStore(context).prefs.edit().putString("product." + sku, type + "|" + price).commit();
    }

    /** A test's switch: whether the buyer pays in the billing flows that follow. */
    public static void setBuyerPays(Context context, boolean pays) {
        new DeviceStore(context).prefs.edit().putBoolean("buyerPays", pays).commit();
    }

    List<SkuDetails> products(List<String> skus, String type) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            String[] product = prefs.getString("product." + sku, "|").split("\\|", 2);
            if (product[0].equals(type)) {
                found.add(new SkuDetails(sku, type, product[1]));
            }
        }
        return found;
    }

    /** The purchases of this type that are still owned. */
    List<Purchase> owned(String type) {
        return json(() -> {
            List<Purchase> owned = new ArrayList<>();
            for (JSONObject purchase : purchases(type, true)) {
                owned.add(new Purchase(purchase.toString(), ""));
            }
            return owned;
        });
    }

    /** Every purchase of this type, as the store wrote it. */
    List<PurchaseHistoryRecord> history(String type) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (JSONObject purchase : purchases(type, false)) {
            records.add(new PurchaseHistoryRecord(purchase.toString(), ""));
        }
        return records;
    }

    /** Runs the buyer's side of a billing flow; the purchase is delivered only when paid. */
    BillingResult buy(String packageName, SkuDetails product, List<Purchase> delivered) {
        return json(() -> {
            for (JSONObject owned : purchases(product.getType(), true)) {
                if (owned.getJSONArray("productIds").getString(0).equals(product.getSku())) {
                    return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
                }
            }
            if (!prefs.getBoolean("buyerPays", false)) {
                return new BillingResult(BillingResponseCode.USER_CANCELED, "The buyer canceled");
            }
            // A paid purchase is PURCHASED at once; the real store can also deliver PENDING ones.
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productIds", new JSONArray().put(product.getSku()))
                    .put("type", product.getType())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
            save(all().put(purchase));
            delivered.add(new Purchase(purchase.toString(), ""));
            return new BillingResult(BillingResponseCode.OK, "Purchased");
        });
    }

    /** Sets the flag ("acknowledged" or "consumed") on the owned purchase with this token. */
    BillingResult mark(String purchaseToken, String flag) {
        return json(() -> {
            JSONArray all = all();
            for (int i = 0; i < all.length(); i++) {
                JSONObject purchase = all.getJSONObject(i);
                if (purchase.getString("purchaseToken").equals(purchaseToken) && !purchase.optBoolean("consumed")) {
                    if (flag.equals("consumed") && purchase.getString("type").equals(BillingClient.SkuType.SUBS)) {
                        return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "A subscription can't be consumed");
                    }
                    purchase.put(flag, true);
                    save(all);
                    return new BillingResult(BillingResponseCode.OK, flag);
                }
            }
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
        });
    }

    private List<JSONObject> purchases(String type, boolean ownedOnly) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = all();
        for (int i = 0; i < all.length(); i++) {
            JSONObject purchase = all.optJSONObject(i);
            if (purchase.optString("type").equals(type) && !(ownedOnly && purchase.optBoolean("consumed"))) {
                found.add(purchase);
            }
        }
        return found;
    }

    private JSONArray all() {
        return json(() -> new JSONArray(prefs.getString(PURCHASES, "[]")));
    }

    private void save(JSONArray all) {
        prefs.edit().putString(PURCHASES, all.toString()).commit();
    }

    private interface JsonWork<T> {
        T run() throws JSONException;
    }

    /** The store writes all of its JSON itself, so a JSONException here is a fault of the store. */
    private static <T> T json(JsonWork<T> work) {
        try {
            return work.run();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
