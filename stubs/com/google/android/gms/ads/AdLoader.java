/*
 * Stand-in for AdMob's native ad loader: each load serves one placeholder NativeAd, or fails when
 * there is no unit id (PlaceholderAd).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String unitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    AdLoader(String unitId, NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.unitId = unitId;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /**
     * The request is ignored, so only the unit id and the test's unfilled count decide the answer,
     * while AdMob sends the request to its server.
     */
    public void loadAd(AdRequest request) {
        PlaceholderAd.answer(unitId, () -> {
            nativeAdListener.onNativeAdLoaded(new NativeAd(unitId));
            adListener.onAdLoaded();
        }, adListener::onAdFailedToLoad);
    }

    public static class Builder {
        private final String unitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener = new AdListener() {};

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(unitId, nativeAdListener, adListener);
        }
    }
}
