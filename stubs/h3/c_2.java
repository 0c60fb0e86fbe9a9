/*
 * Stand-in for the ads SDK's RewardedAdLoadCallback: a() failed to load, b() loaded.
 */
package h3;

import r2.j_2;

public class c_2 {
   public void a(j_2 loadAdError) {
   }

   public void b(b_2 rewardedAd) {
   }
}
