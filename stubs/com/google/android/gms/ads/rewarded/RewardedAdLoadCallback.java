/*
 * Stand-in for the ads SDK's RewardedAdLoadCallback.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {
   public void onAdFailedToLoad(LoadAdError loadAdError) {
   }

   public void onAdLoaded(RewardedAd rewardedAd) {
   }
}
