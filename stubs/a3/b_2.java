/*
 * Stand-in for the ads SDK's InterstitialAdLoadCallback: a() failed to load, b() loaded.
 */
package a3;

import r2.j_2;

public class b_2 {
   public void a(j_2 loadAdError) {
   }

   public void b(a_2 interstitialAd) {
   }
}
