/*
 * Starts AppsFlyer attribution tracking with the dev key given by the caller, and logs any
 * conversion data, attribution data or errors the SDK reports back.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsFlyer {

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Registers the listener through init before calling start, both on the library's shared
     * instance, so the conversion callbacks fire for this session.
     */
    public static void init(Context ctx, String devKey) {

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each key and value is only logged; nothing is stored or passed on to the game.
                for (String attrName : conversionData.keySet()) {
                    Log.d(ConstDef.LogTag, "AppsFlyer attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(ConstDef.LogTag, "AppsFlyer error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d(ConstDef.LogTag, "AppsFlyer attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(ConstDef.LogTag, "AppsFlyer error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(devKey, conversionListener, ctx);
        AppsFlyerLib.getInstance().start(ctx);
    }
}
