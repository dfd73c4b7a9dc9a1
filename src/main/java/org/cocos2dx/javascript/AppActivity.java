/*
 * Starts the game's Android activity and connects its native services to the script. onCreate sets
 * up the SysManager singleton, splash, billing, analytics, attribution and the ad manager, in that
 * order. The lifecycle methods pass each transition to the ad manager, and onDestroy also releases
 * billing. Activity results go on to GooglePay. Every IJsBridgeHandler callback is turned into a
 * single script call by emit.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher activity: sets the splash, billing, analytics and ads going, forwards the lifecycle
 * and activity results to them, and hands every GooglePay callback to the script as
 * cc.director.emit("<methodName>", <argument>) on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity implements IJsBridgeHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity is created before any manager is given this activity.
        super.onCreate(savedInstanceState);
        // init comes first because the calls below use the singleton; SysManagerTest shows the
        // splash may only be cleared five seconds after the initTimeMillis it records.
        SysManager.getInstance().init(this);
        SysManager.getInstance().addWelcomView(R.drawable.splash);
        // The second argument is the callback handler. GooglePayTest's init(activity, null) shows
        // that with no handler, a purchase completes but nothing reaches the script.
        SysManager.getInstance().initGoolgeIab(this, this);

        OhayooEvent.getInstance().init(this, ConstDef.UMENG_APPID);
        AppsFlyer.init(this, ConstDef.APPFLYER_ID);

        // Five ad unit ids are passed in a fixed order: page, rewarded video, native, splash,
        // banner.
        OhayooAdsMgr.init(this, ConstDef.ADMOB_PAGE_AD, ConstDef.ADMOB_REWARDVIDEO_AD, ConstDef.ADMOB_NATIVE_AD,
                ConstDef.ADMOB_SPLASH_AD, ConstDef.ADMOB_BANNER_AD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads resume only after the base activity has resumed.
        OhayooAdsMgr.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the order is reversed: ads pause, then the base activity.
        OhayooAdsMgr.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        OhayooAdsMgr.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        OhayooAdsMgr.onDestroy();
        // Billing is released before the base destroy, so a restarted activity sets it up again
        // from init.
        SysManager.getInstance().getGooglePay().release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on after the base class sees it, including the sign-in and
        // saved-game screens that GooglePayTest answers.
        SysManager.getInstance().getGooglePay().onActivityResult(requestCode, resultCode, data);
    }

    /** The argument is script text already: a quoted string, a JSON array, or null for none. */
    private void emit(String event, String argument) {
        // Example: event "loginGoogleFail" with a null argument gives
        // cc.director.emit("loginGoogleFail"). Event "loadSnapshot" with "\"x\"" gives
        // cc.director.emit("loadSnapshot", "x"). Event names are fixed literals, so only the
        // argument needs escaping.
        String script = "cc.director.emit(\"" + event + "\"" + (argument == null ? "" : ", " + argument) + ")";
        // The script string is built here and captured, then evaluated later on the GL thread, not
        // on the thread that made the callback.
        runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }

    @Override
    public void loginGoogleSuccess(String token) {
        // JSONObject.quote escapes quotes and backslashes, so any token becomes one valid JS
        // string literal.
        emit("loginGoogleSuccess", JSONObject.quote(token));
    }

    @Override
    public void loginGoogleFail() {
        emit("loginGoogleFail", null);
    }

    @Override
    public void logoutGoogleSuccess() {
        emit("logoutGoogleSuccess", null);
    }

    @Override
    public void LocalCurrencyReady() {
        // Each entry is "sku|price", for example ["gem|$0.99","coin|$1.99"]. Skus the store does
        // not know are absent.
        emit("LocalCurrencyReady", new JSONArray(SysManager.getInstance().getGooglePay().localCurrencyList).toString());
    }

    @Override
    public void AfterPurchased(String addOrder) {
        emit("AfterPurchased", JSONObject.quote(addOrder));
    }

    @Override
    public void FetchedPurchaseHistory() {
        emit("FetchedPurchaseHistory", new JSONArray(SysManager.getInstance().getGooglePay().getPurchaseHistory()).toString());
    }

    @Override
    public void getSubsResult(String subResult) {
        // A null or empty result is quoted as "". AppActivityTest expects
        // cc.director.emit("getSubsResult", "") when nothing is subscribed.
        emit("getSubsResult", JSONObject.quote(subResult));
    }

    @Override
    public void rewardedVideoClosed() {
        emit("rewardedVideoClosed", null);
    }

    @Override
    public void clickAds() {
        emit("clickAds", null);
    }

    @Override
    public void loadSnapshot(String Name) {
        // Example: {"level":3} arrives in the script as "{\"level\":3}".
        emit("loadSnapshot", JSONObject.quote(Name));
    }
}
