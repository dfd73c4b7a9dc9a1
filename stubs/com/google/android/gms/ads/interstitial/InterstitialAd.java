/*
 * Stand-in for AdMob's interstitial: a placeholder full-screen ad (see PlaceholderAd).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAd;

/**
 * Load ignores its context and request, unlike AdMob, which uses both.
 */
public class InterstitialAd extends PlaceholderAd {

    private InterstitialAd(String unitId) {
        super(unitId);
    }

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        serve(new InterstitialAd(unitId), callback);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
