package com.didi.waptb;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import r2.i_2;
import r2.j_2;

public class NeedPro extends AppCompatActivity {
   private h3.b_2 rewardedAd;
   private boolean adWatched = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_need_pro);
      BillingManager.getInstance().connect(this);
      loadRewardedAd();
   }

   public void ProBlackButtonClick(View view) {
      BillingManager.getInstance().checkPurchases(this);
   }

   public void watchAd(View view) {
      if (rewardedAd != null) {
         findViewById(R.id.ad).setVisibility(View.GONE);
         rewardedAd.b(new i_2() {
            @Override
            public void b() {
               super.b();
               if (adWatched)
                  Toast.makeText(NeedPro.this, "You can use the app for one more day now!\nHave fun :)", Toast.LENGTH_LONG).show();
               else {
                  Toast.makeText(NeedPro.this, "You have to complete the ad to get the reward.", Toast.LENGTH_LONG).show();
                  loadRewardedAd();
               }
            }

            @Override
            public void c(r2.a_2 adError) {
               super.c(adError);
            }

            @Override
            public void d() {
               super.d();
            }

            @Override
            public void e() {
               super.e();
            }
         });
         rewardedAd.c(this, NeedPro.this::onRewardEarned);
      } else
         Toast.makeText(NeedPro.this, "An error has occurred, please try again later", Toast.LENGTH_LONG).show();
   }

   private void onRewardEarned(h3.a_2 reward) {
      adWatched = true;
      BillingManager.extendFreeDay();
   }

   private void loadRewardedAd() {
      h3.b_2.a(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            new r2.e_2.a_2().c(), new h3.c_2() {
               @Override
               public void a(j_2 loadAdError) {
                  super.a(loadAdError);
                  h3.b_2.a(NeedPro.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        new r2.e_2.a_2().c(), new h3.c_2() {
                           @Override
                           public void a(j_2 loadAdError) {
                              super.a(loadAdError);
                           }

                           @Override
                           public void b(h3.b_2 rewardedAd2) {
                              super.b(rewardedAd2);
                              rewardedAd = rewardedAd2;
                              findViewById(R.id.ad).setVisibility(View.VISIBLE);
                           }
                        });
               }

               @Override
               public void b(h3.b_2 rewardedAd1) {
                  super.b(rewardedAd1);
                  rewardedAd = rewardedAd1;
                  findViewById(R.id.ad).setVisibility(View.VISIBLE);
               }
            });
   }
}
