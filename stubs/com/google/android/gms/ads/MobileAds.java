/*
 * Stand-in for the Google Mobile Ads SDK's entry point (stubs/): the ad service is not rebuilt
 * here. Initialising does nothing; each rewarded-video instance is a local RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
