/*
 * Stand-in for the ads SDK's InterstitialAdLoadCallback.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Both load outcomes ignored unless overridden.
 */
public class InterstitialAdLoadCallback {
   public void onAdFailedToLoad(LoadAdError loadAdError) {
   }

   public void onAdLoaded(InterstitialAd interstitialAd) {
   }
}
