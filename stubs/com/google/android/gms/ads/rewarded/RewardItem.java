/*
 * Stand-in for AdMob's reward: what the placeholder rewarded ad grants (nothing reads its amount).
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
