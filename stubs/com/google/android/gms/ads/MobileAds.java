/*
 * Stand-in for AdMob's entry point: no server, so initialization completes, on the main looper,
 * with no adapters.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.d(PlaceholderAd.TAG, "test devices " + configuration.testDeviceIds);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        PlaceholderAd.post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }
}
