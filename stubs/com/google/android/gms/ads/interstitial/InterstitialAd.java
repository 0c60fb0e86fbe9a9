/*
 * Stand-in for the ads SDK's InterstitialAd. A load answers no fill unless the test fill switch
 * (MobileAds.setFill) is on; showing a filled ad calls, from the main looper as the real ad does,
 * onAdShowedFullScreenContent(), then onAdDismissedFullScreenContent().
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
   private FullScreenContentCallback callback;

   public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
      if (MobileAds.isFilled())
         loadCallback.onAdLoaded(new InterstitialAd());
      else
         loadCallback.onAdFailedToLoad(LoadAdError.noFill());
   }

   public void setFullScreenContentCallback(FullScreenContentCallback callback) {
      this.callback = callback;
   }

   public void show(Activity activity) {
      new Handler(Looper.getMainLooper()).post(() -> {
         if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
         }
      });
   }
}
