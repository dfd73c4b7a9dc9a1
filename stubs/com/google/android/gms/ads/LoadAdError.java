/*
 * Stand-in for AdMob's load error: given when an ad has no unit id (PlaceholderAd).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
