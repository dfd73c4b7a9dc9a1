/*
 * Checks the ad manager on a Robolectric screen of 1080 x 1920 px. The checks cover: rewarded and
 * interstitial events and reloads, native ad placement from script coordinates, the banner's
 * place, the open ad's level threshold, and lifecycle forwarding. AppTestBase starts a fresh
 * activity before each test. Scripts and logs are read back from ShadowLog. Timed reloads are
 * waited for in real time with idleUntil.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.PlaceholderAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * 360 x 640 dp at xxhdpi (3 px per dp) is 1080 x 1920 px; every pixel value below depends on this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsTest extends AppTestBase {

    /**
     * The content children are: 0 the splash, 1 the native-ad container, 2 the banner layout.
     */
    private ViewGroup content(int index) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    /**
     * The ad manager's scripts carry a space on each side, unlike AppActivity.emit, so they need
     * their own expected form.
     */
    private static String emit(String event) {
        return " cc.director.emit(\"" + event + "\") ";
    }

    @Test
    public void rewardedVideoIsWatchedToTheEnd() {
        assertTrue(OhayooAdsMgr.isRewardVideoReady());
        OhayooAdsMgr.showRewardVideo();
        // The shown ad is gone at once, so a second call finds no ad and emits nothing.
        OhayooAdsMgr.showRewardVideo();
        idle();
        assertEquals(List.of(emit("video_closed")), scripts());
        // Closing the watched ad starts another load, so one is ready again.
        assertTrue(OhayooAdsMgr.isRewardVideoReady());
    }

    @Test
    public void rewardedVideoClosedBeforeTheRewardFails() {
        // With the viewer closing early, the close reports failure instead of video_closed.
        RewardedAd.setViewerClosesEarly(true);
        OhayooAdsMgr.showRewardVideo();
        idle();
        assertEquals(List.of(emit("video_closed_fail")), scripts());
    }

    @Test
    public void rewardedVideoThatFailsToLoadIsLoadedAgain() throws Exception {
        // Only the first load comes back unfilled; the retry fills.
        PlaceholderAd.setUnfilledLoads(1);
        OhayooAdsMgr.showRewardVideo();
        idle();
        assertTrue(logs("dogz.log").contains("reward onAdFailedToLoad=AdError{code=3, message=no fill}"));
        // The retry comes a second later; readiness is read only then, as a check loads too.
        idleUntil(() -> Collections.frequency(logs("dogz.log"), "reward onAdLoaded") >= 2,
                System.currentTimeMillis() + 4000);
        assertTrue(OhayooAdsMgr.isRewardVideoReady());
    }

    @Test
    public void interstitialIsShownOnceUntilAnotherLoads() throws Exception {
        assertTrue(OhayooAdsMgr.isFullVideoReady());
        // The time is taken before showing, so the deadline below is measured from the start of
        // the test.
        long start = System.currentTimeMillis();
        OhayooAdsMgr.showFullScreenVideo();
        idle();
        assertEquals(List.of(emit("video_closed_full")), scripts());
        assertFalse(OhayooAdsMgr.isFullVideoReady());
        idle();
        // Still not ready after the queue drains, because the reload is held by the throttle.
        assertFalse(OhayooAdsMgr.isFullVideoReady());
        // A new load waits for the 5-second throttle of the load at start.
        idleUntil(OhayooAdsMgr::isFullVideoReady, start + 8000);
        assertTrue(OhayooAdsMgr.isFullVideoReady());
    }

    @Test
    public void nativeAdIsShownWhereTheScriptPlacedItAndHidden() {
        // The fields are x, y (ten-thousandths of the screen), width, height and safeAreaTop
        // (design pixels), for window type 3.
        OhayooAdsMgr.setUINativeAdPos(3, "5000,2500,600,300,50");
        assertTrue(OhayooAdsMgr.isNativeAdReady());
        OhayooAdsMgr.showNativeAd("3");
        ViewGroup container = content(1);
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        // 1080 x 1920 px has the design ratio; design pixels scale by 1080 / 720 = 1.5.
        assertEquals(540f, ad.getX(), 0.01f);
        // 2500 / 10000 x 1920 = 480, plus 50 x 1.5 x 1.08 = 81, gives 561.
        assertEquals(480f + 50 * 1.5f * 1.08f, ad.getY(), 0.01f);
        // 600 x 1.5 = 900, and 300 x 1.5 = 450 below.
        assertEquals(900, ad.getLayoutParams().width);
        assertEquals(450, ad.getLayoutParams().height);
        // The shown ad is used up; hiding it makes one ready again.
        assertFalse(OhayooAdsMgr.isNativeAdReady());
        OhayooAdsMgr.hideNativeAd();
        idle();
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertTrue(OhayooAdsMgr.isNativeAdReady());
    }

    @Test
    public void nativeAdIgnoresABadPositionOrWindowType() {
        // Only four fields, so nothing is stored for type 3.
        OhayooAdsMgr.setUINativeAdPos(3, "5000,2500,600,300");
        assertFalse(OhayooAdsMgr.uiFeedAdMap.containsKey(3));
        // A window type that is not a number shows nothing; the container stays invisible.
        OhayooAdsMgr.showNativeAd("three");
        assertEquals(View.INVISIBLE, content(1).getVisibility());
    }

    @Test
    public void bannerIsShownAtTheBottomAndHidden() {
        OhayooAdsMgr.showBannerAd();
        idle();
        ViewGroup layout = content(2);
        AdView banner = (AdView) layout.getChildAt(0);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The banner sits on the screen's bottom edge; 150 px is 50 dp at 3 px per dp.
        assertEquals(1920, banner.getBottom());
        assertEquals(150, banner.getHeight());
        OhayooAdsMgr.hideBannerAd();
        assertEquals(View.INVISIBLE, layout.getVisibility());
    }

    @Test
    public void openAdIsShownAtStartAboveLevelOneHundred() throws Exception {
        // The level is saved before restart() and survives it. 101 shows the open ad; 100, in the
        // next test, does not, so the level must exceed 100.
        SysManager.saveUserData("101");
        restart();
        assertEquals(1, countShown("AppOpenAd"));
    }

    @Test
    public void openAdIsNotShownAtLevelOneHundred() throws Exception {
        SysManager.saveUserData("100");
        restart();
        assertEquals(0, countShown("AppOpenAd"));
    }

    private static long countShown(String adType) {
        // Counts PlaceholderAd log lines that begin with "show " and the ad type.
        return logs(PlaceholderAd.TAG).stream().filter(line -> line.startsWith("show " + adType)).count();
    }

    @Test
    public void lifecycleReachesIronSource() {
        controller.pause().resume();
        // The first resume comes from setup; pause and resume follow it.
        assertEquals(List.of("onResume AppActivity", "onPause AppActivity", "onResume AppActivity"), logs("IronSource"));
    }
}
