/*
 * Stand-in for the ads SDK's FullScreenContentCallback.
 */
package com.google.android.gms.ads;

/**
 * Hooks do nothing unless overridden.
 */
public class FullScreenContentCallback {
   public void onAdDismissedFullScreenContent() {
   }

   public void onAdFailedToShowFullScreenContent(AdError adError) {
   }

   public void onAdImpression() {
   }

   public void onAdShowedFullScreenContent() {
   }
}
