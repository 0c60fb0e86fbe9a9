/*
 * Screen offering the pro purchase and a rewarded ad that extends the free trial by one day.
 * onCreate connects billing and loads the ad; the ad button becomes visible only after a load
 * succeeds, and watchAd hides it while the ad plays. The reward callback sets adWatched and pushes
 * the trial start forward a day, and the dismiss callback then reports success or loads a new ad.
 */
package com.didi.waptb;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class NeedPro extends AppCompatActivity {
   private RewardedAd rewardedAd;
   /**
    * Set by the reward callback before the ad is dismissed, so onAdDismissedFullScreenContent can
    * tell a completed ad from an early close.
    */
   private boolean adWatched = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_need_pro);
      BillingManager.getInstance().connect(this);
      loadRewardedAd();
   }

   public void ProBlackButtonClick(View view) {
      // Takes the same purchase path as the main screen: a history check first, and a purchase
      // only if pro was never bought.
      BillingManager.getInstance().checkPurchases(this);
   }

   public void watchAd(View view) {
      // rewardedAd stays null until a load succeeds, so a tap before that shows the error toast.
      if (rewardedAd != null) {
         // Hides the ad button while this ad is shown; it reappears only when a new load succeeds.
         findViewById(R.id.ad).setVisibility(View.GONE);
         rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
               super.onAdDismissedFullScreenContent();
               if (adWatched)
                  Toast.makeText(NeedPro.this, "You can use the app for one more day now!\nHave fun :)", Toast.LENGTH_LONG).show();
               else {
                  Toast.makeText(NeedPro.this, "You have to complete the ad to get the reward.", Toast.LENGTH_LONG).show();
                  // An early close loads a fresh ad, whose success shows the button again.
                  loadRewardedAd();
               }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
               super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdImpression() {
               super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
               super.onAdShowedFullScreenContent();
            }
         });
         rewardedAd.show(this, NeedPro.this::onRewardEarned);
      } else
         Toast.makeText(NeedPro.this, "An error has occurred, please try again later", Toast.LENGTH_LONG).show();
   }

   private void onRewardEarned(RewardItem reward) {
      adWatched = true;
      BillingManager.extendFreeDay();
   }

   private void loadRewardedAd() {
      // A failed load is retried exactly once with the same unit id; if that also fails, the
      // button stays hidden and rewardedAd keeps its previous value.
      RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
               @Override
               public void onAdFailedToLoad(LoadAdError loadAdError) {
                  super.onAdFailedToLoad(loadAdError);
                  RewardedAd.load(NeedPro.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                           @Override
                           public void onAdFailedToLoad(LoadAdError loadAdError) {
                              super.onAdFailedToLoad(loadAdError);
                           }

                           @Override
                           public void onAdLoaded(RewardedAd rewardedAd2) {
                              super.onAdLoaded(rewardedAd2);
                              rewardedAd = rewardedAd2;
                              findViewById(R.id.ad).setVisibility(View.VISIBLE);
                           }
                        });
               }

               @Override
               public void onAdLoaded(RewardedAd rewardedAd1) {
                  super.onAdLoaded(rewardedAd1);
                  rewardedAd = rewardedAd1;
                  findViewById(R.id.ad).setVisibility(View.VISIBLE);
               }
            });
   }
}
