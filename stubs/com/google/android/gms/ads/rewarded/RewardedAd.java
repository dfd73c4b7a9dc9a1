/*
 * Stand-in for AdMob's rewarded ad: a placeholder full-screen ad (see PlaceholderAd) that grants
 * its reward before it is dismissed, unless a test has made the viewer close it before the reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderAd;

public class RewardedAd extends PlaceholderAd {
    private static boolean viewerClosesEarly = false;

    private RewardedAd(String unitId) {
        super(unitId);
    }

    /** A test's switch: whether the viewer closes the next rewarded ads before their reward. */
    public static void setViewerClosesEarly(boolean closesEarly) {
        viewerClosesEarly = closesEarly;
    }

    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        serve(new RewardedAd(unitId), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, viewerClosesEarly ? null : () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
