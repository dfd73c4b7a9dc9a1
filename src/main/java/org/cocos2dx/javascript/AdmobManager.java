/*
 * Drives Google Mobile Ads for a Cocos2d-x game. One shared instance holds the ad unit ids, the
 * loaded ad objects and the loading flags for interstitial, rewarded, native, banner and app-open
 * ads. The id setters must run before init, because init reads the banner id and its SDK-ready
 * callback preloads each format with whatever ids are set at that moment. Show and check calls
 * switch to the UI thread, and dismissal results go back to the game script as events posted on
 * the GL thread. Each shown ad is dropped at once and a fresh load is started.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdmobManager
{
    private final static String LogTag = "dogz.log";
    /**
     * Created on the first getInstance call, with no synchronization around the null check.
     */
    private static AdmobManager mInstace;
    /**
     * Owns the native ad view. It is created in init, so the native show, hide and ready calls
     * need init to have run first.
     */
    private FeedAdHolder feedAdHolder;

    /**
     * The context given to init. Every UI call casts it to Activity and _emitEvent casts it to
     * Cocos2dxActivity, so it must be the game activity.
     */
    private Context mainActive = null;
    //page
    private boolean isPageAdLoading = false;
    /**
     * Null until onAdLoaded stores an ad, and cleared right after each show; checkPageAdReady
     * reports exactly this.
     */
    private InterstitialAd mInterstitialAd;
    //video
    private boolean isVideoShowComplete = false;
    /**
     * Built on the first rewarded load and reused for every later RewardedAd.load, including the
     * retries it schedules itself.
     */
    private RewardedAdLoadCallback rewardedAdLoadCallback;
    /**
     * Set while a rewarded load is in flight. Whichever comes first clears it: a load callback or
     * the five-second timer.
     */
    boolean isVideoAdLoading = false;
    //广告加载重试次数
    int videoTryTimes = 0;
    /**
     * With 5, the retries wait 1, 2, 3, 4 and 5 seconds, about 15 seconds in all. After that,
     * failures stop scheduling reloads.
     */
    final int MAX_TRY_TIMES = 5;

    /**
     * Null until an app-open load succeeds, and null again after that ad is dismissed.
     */
    private AppOpenAd appOpenAd = null;
    AppOpenAd.AppOpenAdLoadCallback openAdLoadCallback;

    /**
     * The loaded rewarded ad. reLoadRewardedVideoAd sets it to null right after a show.
     */
    RewardedAd mRewardedVideoAd;
    /**
     * A null id makes the rewarded, native and banner loads return early. The interstitial and
     * app-open loads pass the id to the SDK as is.
     */
    private String openAdId = null;
    private String pageAdId = null;
    private String rewardAdId = null;
    private String nativeAdId = null;
    private String bannerAdId = null;

    private AdLoader nativeAdsLoader = null;
    //banner
    private boolean isBannerAdReady = false;

    /**
     * A full-screen vertical container laid over the activity content. Showing and hiding the
     * banner only toggles its visibility.
     */
    private LinearLayout bannerLayout = null;

    private AdView bannerView = null;

    /**
     * Clears the earned-reward flag for the coming show and frees the rewarded loading flag.
     */
    private void _resetRewardVideoAdParam() {
        this.isVideoShowComplete = false;
        this.isVideoAdLoading = false;
    }

    public AdmobManager() {
    }

    public static AdmobManager getInstance() {
        if (AdmobManager.mInstace == null) {
            AdmobManager.mInstace = new AdmobManager();
        }

        return AdmobManager.mInstace;
    }

    private boolean mInit = false;

    /**
     * Runs only once; later calls log and return. ctx must be an Activity, since addContentView
     * and windowHeight cast it.
     */
    public void init(Context ctx) {
        Log.d(LogTag, "init");

        if (mInit) {
            return;
        }
        mInit = true;

        mainActive = ctx;

        Log.d(LogTag, "初始化广告");

        // Requests from the listed device id are served test ads.
        List<String> testDevices = new ArrayList<>();
        testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // The holder is built before any load, because the native load listener hands ads straight
        // to it.
        feedAdHolder = new FeedAdHolder();
        feedAdHolder.init(mainActive);

        bannerLayout = new LinearLayout(mainActive);
        bannerLayout.setBaselineAligned(false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ((Activity) ctx).addContentView(bannerLayout, layoutParams);
        bannerLayout.setOrientation(LinearLayout.VERTICAL);

        // Create a banner ad object.
        bannerView = new AdView(mainActive);


        // Anchored adaptive size for a 320 dp wide slot in the current orientation. Its height is
        // only logged; placement below uses a fixed 50 dp.
        AdSize adSz = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mainActive, 320);
        bannerView.setAdSize(adSz);
        Log.d(LogTag, "adSz.getHeight()=" + adSz.getHeight());

        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float scale = mainActive.getResources().getDisplayMetrics().density;
        int srcHeight = 50;
        // Converts 50 dp to pixels with rounding. At density 2.75, 50*2.75+0.5 = 138, so 138 px;
        // on a 2400 px tall screen the top margin becomes 2262.
        int destHeight = (int) (srcHeight * scale + 0.5f);
        // Place the banner at the bottom of the screen.
        adParams.topMargin = windowHeight() - destHeight;

        // The banner id is read at this point, so a setBannerAd call made after init does not
        // reach this view.
        bannerView.setAdUnitId(bannerAdId);

        bannerLayout.addView(bannerView, adParams);
        // Stays hidden until showBannerAd, even though loadBannerAd fills it as soon as the SDK is
        // ready.
        bannerLayout.setVisibility(View.INVISIBLE);

        //google
        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(LogTag, "初始化MobileAds 成功");
                // Logs each mediation adapter's state. The result does not gate the preloads
                // below.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                    AdapterStatus.State status = entry.getValue().getInitializationState();
                    String description = entry.getValue().getDescription();
                    Log.d(LogTag, "adapter key = " + entry.getKey() + ", state = " + status.name() + ", desc = " + description);

                }
                Log.d(LogTag, "预加载广告");
                // Preloads every format once the SDK reports ready. Each load applies its own id
                // and busy checks where it has them.
                loadNative();
                loadPageAd();
                loadRewardedVideoAd();
                loadOpenAd();

                loadBannerAd();
            }
        });
    }

    /**
     * Posts a cc.director.emit call with the event name to the GL thread, where the script engine
     * runs. The name is placed inside double quotes, so it must contain none itself.
     */
    private void _emitEvent(String event) {
        ((Cocos2dxActivity) mainActive).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(
                        " cc.director.emit(\"" + event + "\") "
                ));
            }
        });
    }

    /**
     * Physical display height in pixels from getRealMetrics, system bars included, so the banner
     * margin is measured from the true screen bottom.
     */
    private int windowHeight() {
        WindowManager wm = ((Activity) mainActive).getWindowManager();
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * On the UI thread, shows a loaded interstitial and clears the field at once so it cannot be
     * shown twice. Either way a new load starts, but the throttle skips it if another load began
     * within five seconds.
     */
    public void showPageAd() {
        Activity instance = ((Activity) mainActive);
        Log.d(LogTag, "try show PageAD");
        instance.runOnUiThread(new Runnable() {
            public void run() {
                if (mInterstitialAd != null) {
                    Log.d(LogTag, "show PageAD");
                    mInterstitialAd.show((Activity) mainActive);
                    mInterstitialAd = null;
                    loadPageAd();
                } else {
                    loadPageAd();
                }

            }
        });
    }

    /**
     * Returns whether an interstitial is loaded right now. With toLoad true and nothing loaded, it
     * also posts a load whose result only a later call can see.
     */
    public boolean checkPageAdReady(boolean toLoad) {
        if (this.mInterstitialAd == null && toLoad == true) {
            Activity instance = ((Activity) mainActive);

            instance.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(LogTag, "isPageAdLoaded=false, try again");
                    loadPageAd();
                }
            });
        }

        return (this.mInterstitialAd == null ? false : true);
    }

    /**
     * isPageAdLoading is a 5-second throttle, not a completion flag: the callbacks never clear it,
     * only the timer does.
     */
    public void loadPageAd() {
        Log.d(LogTag, "page loadPageAd start isPageAdLoading=" + this.isPageAdLoading);
        if (this.isPageAdLoading == true) return;
        this.isPageAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mainActive, this.pageAdId, adRequest, new InterstitialAdLoadCallback() {
            @Override

            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.

                super.onAdLoaded(interstitialAd);
                // Storing the ad here is what makes checkPageAdReady return true.
                mInterstitialAd = interstitialAd;
                Log.d(LogTag, "InterstitialAd onAdLoaded");

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(LogTag, "The ad was dismissed.");
                        // Only dismissal notifies the game; a failed show emits nothing.
                        _emitEvent(ConstDef.PAGE_AD_CLOSE);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d(LogTag, "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(LogTag, "The ad was shown.");

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                Log.d(LogTag, "InterstitialAd loadAdError=" + loadAdError);
            }

        });
        // Allow a new load attempt after 5 seconds.
        ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
        // Uses a one-shot executor per call. shutdown still lets the already scheduled reset run,
        // then the thread ends.
        schedule.schedule(() -> {
            isPageAdLoading = false;
        }, 5, TimeUnit.SECONDS);
        schedule.shutdown();
    }


    /**
     * Hides the native view on the UI thread. If the holder reports no ad ready, it asks the
     * loader for another, which arrives through the listener built in loadNative.
     */
    public void hideNativeAd() {
        Activity activity = (Activity) mainActive;
        Log.d(LogTag, "hideFeedAd");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                feedAdHolder.hide();
                if (feedAdHolder.isAdReady() == false) {
                    reloadNativeAds();
                }
            }
        });
    }

    /**
     * winType is passed unchanged to FeedAdHolder.showWinType on the UI thread.
     */
    public void showNativeAd(int winType) {
        Activity activity = (Activity) mainActive;
        Log.d(LogTag, "showNativeAd winType=" + winType);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                feedAdHolder.showWinType(winType);
            }
        });
    }

    /**
     * Reads the holder directly, without switching threads.
     */
    public boolean checkNativeAdReady() {
        return feedAdHolder.isAdReady();
    }

    /**
     * Makes the banner container visible. A new request is made only while no banner has loaded;
     * after that, shows just toggle visibility.
     */
    public void showBannerAd() {
        Log.d(LogTag, "=====>showBannerAd");

        Activity activity = (Activity) mainActive;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                bannerLayout.setVisibility(View.VISIBLE);
                if (!isBannerAdReady) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    bannerView.loadAd(builder.build());
                }
            }
        });
    }

    public void hideBannerAd() {
        Log.d(LogTag, "hideBannerAd");

        Activity activity = (Activity) mainActive;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                // INVISIBLE keeps the layout and the loaded ad, so the next show needs no reload.
                bannerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    ///////////////////////////////////////////////////////////// video/////////////////////////////


    final void loadRewardedVideoAd() {
        Log.d(LogTag, "start load video isVideoAdLoading=" + isVideoAdLoading + " rewardAdId=" + rewardAdId);
        // Skips the load if one is already running or no rewarded id is set.
        if (isVideoAdLoading == true || rewardAdId == null) return;

        isVideoAdLoading = true;
        if (rewardedAdLoadCallback == null) {
            rewardedAdLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAdItem) {
                    super.onAdLoaded(rewardedAdItem);
                    Log.d(LogTag, "reward onAdLoaded");
                    mRewardedVideoAd = rewardedAdItem;
                    videoTryTimes = 0;

                    isVideoAdLoading = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    Log.d(LogTag, "reward onAdFailedToLoad=" + loadAdError);
                    isVideoAdLoading = false;
                    //广告加载错误重试加载
                    if (videoTryTimes < MAX_TRY_TIMES) {
                        videoTryTimes++;
                        Log.e(LogTag,"try reload video ad try times:"+videoTryTimes);

                        ScheduledExecutorService retrySchedule = Executors.newSingleThreadScheduledExecutor();
                        retrySchedule.schedule(() -> {
                            // Ads are loaded on the UI thread only.
                            ((Activity) mainActive).runOnUiThread(() -> loadRewardedVideoAd());
                        }, videoTryTimes, TimeUnit.SECONDS);
                        retrySchedule.shutdown();
                    }
                }
            };
        }

        // Every load shares one callback, so results from overlapping loads all land in the same
        // fields.
        RewardedAd.load(mainActive, rewardAdId, new AdRequest.Builder().build(), rewardedAdLoadCallback);

        // Allow a new load attempt after 5 seconds.
        ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
        // If a load takes longer than five seconds, this lets another one start alongside it.
        schedule.schedule(() -> {
            isVideoAdLoading = false;
        }, 5, TimeUnit.SECONDS);
        schedule.shutdown();
    }

    ///////////////////////////////////////////////////////////// native ad////////////////////////////


    private void loadNative() {

        // Without a native id no loader is built, and reloadNativeAds then does nothing.
        if (this.nativeAdId == null) return;
        Log.d(LogTag, "start loadNative");

        nativeAdsLoader = new AdLoader.Builder(mainActive, this.nativeAdId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Each loaded native ad is handed to the holder for display.
                        Log.d(LogTag, "onNativeAdLoaded");
                        // Show the ad.
                        feedAdHolder.displayUnifiedNativeAd(nativeAd);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d(LogTag, "NativeAd onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(LogTag, "NativeAd onAdFailedToLoad loadAdError=" + loadAdError);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.d(LogTag, "NativeAd onAdOpened");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(LogTag, "NativeAd onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d(LogTag, "NativeAd onAdClicked");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.d(LogTag, "NativeAd onAdImpression");
                    }
                })
                .build();

        // Issues the first native request right after the loader is built.
        reloadNativeAds();
    }

    /**
     * Reuses the single loader for every request. Does nothing until loadNative has built it.
     */
    private void reloadNativeAds() {
        if (this.nativeAdsLoader != null) {
            this.nativeAdsLoader.loadAd(new AdRequest.Builder().build());
        }
    }


    ////////////////////////////////////////// native ad ////////////////////////

    public void setNativeAd(String id) {
        // Null or empty ids are ignored and the previous value is kept.
        if (id == null || id.isEmpty()) return;
        this.nativeAdId = id;
    }

    ///////////////////////////////////////////////////////////// banner ad////////////////////////////
    public void setBannerAd(String id) {
        if (id == null || id.isEmpty()) return;

        this.bannerAdId = id;
    }

    private void loadBannerAd() {
        // The listener that sets isBannerAdReady is attached right after this first request.
        if (this.bannerAdId == null) return;
        Log.d(LogTag, "start loading banner");

        AdRequest.Builder builder = new AdRequest.Builder();
        bannerView.loadAd(builder.build());
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once this is true, showBannerAd stops requesting new banners.
                isBannerAdReady = true;
                Log.d(LogTag, "banner loaded");

            }

            @Override
            public void onAdOpened() {
                Log.d(LogTag, "banner onAdOpened");
            }

            @Override
            public void onAdClicked() {
                Log.d(LogTag, "banner onAdClicked");
            }

            @Override
            public void onAdClosed() {
                Log.d(LogTag, "banner onAdClosed");

            }
        });
    }

    ////////////////////////////////////////// banner ad ////////////////////////
    public void setVideoAd(String id) {
        // Unlike the native and banner setters, this stores any value. A null here makes rewarded
        // loads return early.
        this.rewardAdId = id;
    }

    /**
     * Drops the current rewarded ad before loading, so checkRewardedVideoReady reports false until
     * the new one arrives.
     */
    private void reLoadRewardedVideoAd() {
        if (this.rewardAdId == null) return;

        this.mRewardedVideoAd = null;
        Log.d(LogTag, "reLoadRewardedVideoAd");
        loadRewardedVideoAd();
    }

    public void setInterstitialAd(String id) {
        // Stored without a null or empty check.
        this.pageAdId = id;
    }

    /**
     * Clears the reward flag, then on the UI thread attaches callbacks and shows the loaded ad.
     * With no ad loaded, nothing is shown and no event is sent.
     */
    public void showRewardedVideo() {
        this._resetRewardVideoAdParam();
        Log.d(LogTag, "showRewardedVideo");
        Activity act = (Activity) mainActive;
        act.runOnUiThread(new Runnable() {
            public void run() {
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.d(LogTag, "mRewardedVideoAd onAdFailedToShowFullScreenContent adError=" + adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.d(LogTag, "mRewardedVideoAd onAdShowedFullScreenContent ");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Log.d(LogTag, "mRewardedVideoAd onAdDismissedFullScreenContent ");
                            // SUCC is emitted if onUserEarnedReward set the flag during this show,
                            // otherwise FAIL. The flag was cleared at the start of
                            // showRewardedVideo.
                            if (isVideoShowComplete == true)
                               _emitEvent(ConstDef.REWARDED_VIDEO_AD_CLOSE_SUCC);
                            else
                                _emitEvent(ConstDef.REWARDED_VIDEO_AD_CLOSE_FAIL);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            Log.d(LogTag, "mRewardedVideoAd onAdDismissedFullScreenContent ");
                        }
                    });

                    mRewardedVideoAd.show((Activity) mainActive, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d(LogTag, "mRewardedVideoAd onUserEarnedReward");

                            isVideoShowComplete = true;

                        }
                    });

                    // The reference is cleared right after show so the same ad is not shown twice,
                    // and the next load starts. The shown ad keeps its own callbacks.
                    reLoadRewardedVideoAd();
                }
            }
        });
    }

    /**
     * Same pattern as checkPageAdReady: it returns current readiness and optionally posts a fresh
     * load when nothing is loaded.
     */
    public boolean checkRewardedVideoReady(boolean toLoad) {

        if (this.mRewardedVideoAd == null && toLoad == true) {
            Activity instance = ((Activity) mainActive);
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(LogTag, "isLoaded=false, try again");
                    reLoadRewardedVideoAd();
                }
            });
        }

        return (this.mRewardedVideoAd == null ? false : true);
    }

    /**
     * True from the moment an app-open ad appears until it is dismissed; it blocks a second show.
     */
    private boolean isShowingOpenAd = false;
    /**
     * Wall-clock milliseconds of the last app-open load, 0 before any load.
     */
    private long openAdLoadedTime = 0;

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3 h 59 min ago gives 14,340,000 ms, under 4 x 3,600,000 =
        // 14,400,000, so it still counts as fresh.
        long dateDifference = (new Date()).getTime() - this.openAdLoadedTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isOpenAdAvailable() {
        // A loaded open ad is treated as expired after four hours.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Stored as given; loadOpenAd passes it to the SDK without a null check.
     */
    public void setOpenAdId(String openAdId) {
        this.openAdId = openAdId;
    }

    /**
     * With an ad still inside the 4-hour window, no new load is made.
     */
    private void loadOpenAd() {
        // Do not load ad if there is an unused ad.
        if (isOpenAdAvailable()) {
            return;
        }

        // A new callback is made per load. On success it stores the ad and its load time, and
        // shows it at once when the SysManager user level exceeds SHOW_SPLASH_AD_LEVEL.
        openAdLoadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        super.onAdLoaded(appOpenAd);
                        appOpenAd = ad;
                        openAdLoadedTime = (new Date()).getTime();
                        Log.d(LogTag, "---->onAppOpenAdLoaded");

                        if (SysManager.getInstance().getUserLevel() > ConstDef.SHOW_SPLASH_AD_LEVEL) {
                            _showOpenAd();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        super.onAdFailedToLoad(loadAdError);

                        Log.d(LogTag, "---->onAdFailedToLoad: " + loadAdError.toString());

                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // The app-open ad is requested in portrait orientation.
        AppOpenAd.load(mainActive,
                openAdId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, openAdLoadCallback);
        Log.d(LogTag, "---->loading openAd");
    }

    /**
     * Returns without showing while another app-open ad is on screen, or when the stored one is
     * missing or older than four hours.
     */
    private void _showOpenAd() {
        Log.d(LogTag, "try call _showOpenAd: ");
        if (isShowingOpenAd || !isOpenAdAvailable()) {
            return;
        }
        Log.d(LogTag, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        appOpenAd = null;
                        // The ad itself is cleared here too, so the next loadOpenAd fetches a
                        // fresh one.
                        isShowingOpenAd = false;
                        Log.d(LogTag, "onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d(LogTag, "onAdFailedToShowFullScreenContent error=" + adError);

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        isShowingOpenAd = true;
                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show((Activity) mainActive);
    }



    /**
     * Forwards activity lifecycle to IronSource; the host activity has to call these from its own
     * onResume and onPause.
     */
    public   void onResume() {
        IronSource.onResume((Activity)mainActive);
    }


    public void onPause() {
        IronSource.onPause((Activity)mainActive );
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

}
