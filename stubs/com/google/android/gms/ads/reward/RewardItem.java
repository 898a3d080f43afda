/*
 * Stand-in for the ad SDK's reward (stubs/): how much the user earned.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
