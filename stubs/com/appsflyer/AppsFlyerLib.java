/*
 * Stand-in for AppsFlyer (no server here): start reports, on the main looper, the install to the
 * listener that init registered as organic, with whether this is the app's first launch (kept in
 * the app's preferences "appsflyer"). Start before init reports nothing.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    private AppsFlyerConversionListener listener;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.d("AppsFlyerLib", "init devKey=" + devKey);
        listener = conversionListener;
        return this;
    }

    public void start(Context context) {
        if (listener == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        conversionData.put("is_first_launch", !prefs.getBoolean("launched", false));
        prefs.edit().putBoolean("launched", true).commit();
        AppsFlyerConversionListener reportTo = listener;
        new Handler(Looper.getMainLooper()).post(() -> reportTo.onConversionDataSuccess(conversionData));
    }
}
