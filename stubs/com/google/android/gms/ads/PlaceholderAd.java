/*
 * Part of the stand-in for AdMob (no ad server here), not an AdMob class: the ad network of this
 * device. A load must be made on the main thread. A load with a null or empty unit id fails with a
 * LoadAdError, as do the loads that a test has left unfilled; any other serves a plain placeholder
 * ad. Answers come on the next turn of the main looper. A full-screen placeholder, once
 * shown, reports shown and impression at once and is dismissed on the next looper turn.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public abstract class PlaceholderAd {
    public static final String TAG = "AdMob";

    protected final String unitId;
    private static int unfilledLoads = 0;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    protected PlaceholderAd(String unitId) {
        this.unitId = unitId;
    }

    /** A test's switch: how many of the next loads the network has no ad for. */
    public static void setUnfilledLoads(int loads) {
        unfilledLoads = loads;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows this ad over the activity; a non-null reward runs before the ad is dismissed. */
    protected void present(Activity activity, Runnable reward) {
        Log.d(TAG, "show " + getClass().getSimpleName() + " " + unitId + " over " + activity.getLocalClassName());
        FullScreenContentCallback shownWith = callback;
        shownWith.onAdShowedFullScreenContent();
        shownWith.onAdImpression();
        if (reward != null) {
            reward.run();
        }
        post(shownWith::onAdDismissedFullScreenContent);
    }

    /** Serves the ad to the callback, or fails when there is no unit id. */
    public static <T extends PlaceholderAd> void serve(T ad, AdLoadCallback<T> callback) {
        answer(ad.unitId, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    /** Answers a load for the unit id: served, or failed when there is none or it is unfilled. */
    static void answer(String unitId, Runnable served, Consumer<LoadAdError> failed) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Ads must be loaded on the main thread");
        }
        boolean unfilled = unfilledLoads > 0;
        if (unfilled) {
            unfilledLoads--;
        }
        post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "no ad unit id"));
            } else if (unfilled) {
                failed.accept(new LoadAdError(3, "no fill"));
            } else {
                served.run();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
