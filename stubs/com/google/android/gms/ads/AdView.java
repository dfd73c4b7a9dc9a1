/*
 * Stand-in for AdMob's banner view: a loaded placeholder banner is a solid blue bar as high as its
 * AdSize. A load with a null or empty unit id fails.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density + 0.5f));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real AdView throws without a unit id; here the load fails instead.
     */
    public void loadAd(AdRequest request) {
        PlaceholderAd.answer(adUnitId, () -> {
            setBackgroundColor(Color.rgb(21, 101, 192));
            adListener.onAdLoaded();
        }, error -> adListener.onAdFailedToLoad(error));
    }
}
