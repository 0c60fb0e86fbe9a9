/*
 * Initializes AppPrefs and the Mobile Ads SDK when the process starts, and keeps the application
 * context for static lookup.
 */
package com.didi.waptb;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import prefs.AppPrefs;

public class App extends Application {
   private static int adCounter = 0;
   private static Context context;

   @Override
   public void onCreate() {
      super.onCreate();
      context = getApplicationContext();
      AppPrefs.init(this);
      MobileAds.initialize(this, App::onEvent);
   }

   private static void onEvent(final InitializationStatus status) {
   }

   public static Context Context() {
      return context;
   }

   /**
    * The short-circuit skips the counter for pro users; others get true on the 3rd, 6th, 9th call
    * and so on.
    */
   public static boolean shouldShowAd() {
      return !BillingManager.getInstance().isPro() && ++adCounter % 3 == 0;
   }
}
