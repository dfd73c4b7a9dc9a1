/*
 * Stand-in for AdMob's load callback: answered by the placeholder ad network (PlaceholderAd).
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
