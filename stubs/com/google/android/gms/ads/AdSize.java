/*
 * Stand-in for AdMob's ad size, in dp: the anchored adaptive banner is as wide as asked and 50 dp
 * high.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The width is the caller's; only the height is kept, since only it is read. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Always 50 dp, whatever the width; the real adaptive height depends on the width.
        return new AdSize(50);
    }

    public int getHeight() {
        return height;
    }
}
