/*
 * Stand-in for the ads SDK's RewardedAd. A load answers no fill unless the test fill switch
 * (MobileAds.setFill) is on; showing a filled ad calls, from the main looper as the real ad does,
 * onAdShowedFullScreenContent(), the reward listener, then onAdDismissedFullScreenContent().
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
   private FullScreenContentCallback callback;

   public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
      if (MobileAds.isFilled())
         loadCallback.onAdLoaded(new RewardedAd());
      else
         loadCallback.onAdFailedToLoad(LoadAdError.noFill());
   }

   public void setFullScreenContentCallback(FullScreenContentCallback callback) {
      this.callback = callback;
   }

   public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
      new Handler(Looper.getMainLooper()).post(() -> {
         if (callback != null)
            callback.onAdShowedFullScreenContent();
         rewardListener.onUserEarnedReward(new RewardItem());
         if (callback != null)
            callback.onAdDismissedFullScreenContent();
      });
   }
}
