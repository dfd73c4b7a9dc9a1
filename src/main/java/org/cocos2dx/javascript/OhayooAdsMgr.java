/*
 * Static entry points for ads, each forwarding to one shared AdmobManager that init builds from
 * five ad unit ids. The show, ready and hide calls use admob without a null check, so init must
 * come first; show calls act only when the manager reports the ad ready. It also holds
 * uiFeedAdMap, the per-window native ad layout that setUINativeAdPos fills and
 * FeedAdHolder.adjustViewPos reads. Several methods only log.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OhayooAdsMgr {

    private static final String LogTag = "dogz.log";
    private static AdmobManager admob;
    /**
     * Read and written only inside the synchronized init.
     */
    private static boolean initial = false;
    /**
     * Keyed by window type; written by setUINativeAdPos and read by FeedAdHolder.adjustViewPos.
     */
    static Map<Integer, UIFeedAdPos> uiFeedAdMap = new HashMap<Integer, UIFeedAdPos>();

    /**
     * Synchronized together with the initial flag, so repeated calls do nothing.
     */
    public static synchronized void init(Context context, String interstitialAdId, String rewardedVideoAdId, String nativeAdId, String openAdId, String bannerAdId) {
        if (initial) return;

        Log.d(LogTag, "ohayoo ad init");

        admob = new AdmobManager();
        admob.setOpenAdId(openAdId);
        admob.setInterstitialAd(interstitialAdId);
        admob.setVideoAd(rewardedVideoAdId);
        admob.setNativeAd(nativeAdId);
        admob.setBannerAd(bannerAdId);
        admob.init(context);

        // Set only after admob.init returns, so if setup throws the flag stays false and a later
        // call runs setup again.
        initial = true;
    }

    public static void preLoadInterstitial() {
        Log.d(LogTag, "fake call preLoadInterstitial");
    }

    public static void showPreLoadedInterstitial() {
        Log.d(LogTag, "showPreLoadedInterstitial");
    }

    /**
     * When the manager reports not ready, the request is dropped with no callback from this class.
     */
    public static void showRewardVideo() {
        if (admob.checkRewardedVideoReady(false)) {
            admob.showRewardedVideo();
        }
    }

    public static void showFullScreenVideo() {
        if (admob.checkPageAdReady(false)) {
            admob.showPageAd();
        }
    }

    public static boolean isRewardVideoReady() {
        return admob.checkRewardedVideoReady(true);
    }

    public static boolean isFullVideoReady() {
        return admob.checkPageAdReady(true);
    }

    public static boolean isNativeAdReady() {
        Log.d(LogTag, "isNativeAdReady");
        return admob.checkNativeAdReady();
    }

    /**
     * A non-numeric position such as "top" throws NumberFormatException, which is caught and
     * logged, as is any failure from showNativeAd.
     */
    public static void showNativeAd(String position) {
        try {
            int uiWinType = Integer.parseInt(position);
            admob.showNativeAd(uiWinType);
        } catch (Exception ex) {
            Log.d(LogTag, ex.getMessage());
        }
    }

    public static void hideNativeAd() {
        Log.d(LogTag, "hideNativeAd");
        admob.hideNativeAd();
    }

    public static void showBannerAd() {
        Log.d(LogTag, "showBannerAd");
        admob.showBannerAd();
    }

    public static void hideBannerAd() {
        Log.d(LogTag, "hideBannerAd");
        admob.hideBannerAd();
    }

    @Deprecated
    public static void setNestNativeAdPos(String uiNestNativeAdPos) {
        Log.d(ConstDef.LogTag, "setNestNativeAdPos=" + uiNestNativeAdPos);
    }

    @Deprecated
    public static void setChallengeNativeAdPos(String challengeNativeAdPos) {
        Log.d(ConstDef.LogTag, "setNestNativeAdPos=" + challengeNativeAdPos);
    }

    /**
     * Expects exactly five comma-separated numbers in the order noted beside the signature, e.g.
     * "5000,2000,600,400,60"; any other count is ignored, while a non-numeric field throws
     * NumberFormatException to the caller. FeedAdHolder reads x and y as ten-thousandths of the
     * screen size and the rest in design pixels.
     */
    public static void setUINativeAdPos(int uiWinType, String xyParam) {//位置(x,y),大小(width,height),刘海高度(slHeight)
        Log.d(LogTag, "setUINativeAdPos xyParam=" + xyParam);
        String[] xyArr = xyParam.split(",");
        if (xyArr.length != 5) return;
        UIFeedAdPos model = new UIFeedAdPos(Float.parseFloat(xyArr[0]),
                Float.parseFloat(xyArr[1]),
                Float.parseFloat(xyArr[2]),
                Float.parseFloat(xyArr[3]),
                Float.parseFloat(xyArr[4]));
        // A later call for the same window type replaces the earlier layout.
        uiFeedAdMap.put(uiWinType, model);
    }

    /**
     * Only these lifecycle forwarders null-check admob, so they may run before init.
     */
    public static void onStop(){
        if(admob!=null){
            admob.onStop();
        }
    }

    public static void onResume(){
        if(admob!=null){
            admob.onResume();
        }
    }

    public static void onPause(){
        if(admob!=null){
            admob.onPause();
        }
    }

    public static void onDestroy(){
        if(admob!=null) {
            admob.onDestroy();
        }
    }

    @Deprecated
    public  static  void initSplash(Activity splashActivity){
    }
}
