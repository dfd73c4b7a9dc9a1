/*
 * Stand-in for AdMob's native ad view: a light card holding the asset views it is given. Nothing
 * gives it a body or icon view.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return null;
    }

    public View getIconView() {
        return null;
    }

    /**
     * Only paints the card; unlike AdMob, the ad is neither kept nor bound to the asset views.
     */
    public void setNativeAd(NativeAd nativeAd) {
        setBackgroundColor(Color.rgb(255, 243, 224));
    }
}
