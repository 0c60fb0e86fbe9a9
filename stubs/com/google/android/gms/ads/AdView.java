/*
 * Stand-in for the ads SDK's banner view. With no ad server it stays empty; when a test has
 * turned on the fill switch (MobileAds.setFill) a load shows a plain "Ad" placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /** Loads a banner for the request. */
   public void loadAd(AdRequest request) {
      removeAllViews();
      if (MobileAds.isFilled()) {
         TextView ad = new TextView(getContext());
         ad.setText("Ad");
         addView(ad);
      }
   }
}
