package com.didi.waptb;

import android.app.Application;
import android.content.Context;

import prefs.AppPrefs;

import r2.l_2;

public class App extends Application {
   private static int adCounter = 0;
   private static Context context;

   @Override
   public void onCreate() {
      super.onCreate();
      context = getApplicationContext();
      AppPrefs.init(this);
      l_2.a(this, App::onEvent);
   }

   private static void onEvent(final w2.b_2 status) {
   }

   public static Context Context() {
      return context;
   }

   public static boolean shouldShowAd() {
      return !BillingManager.getInstance().isPro() && ++adCounter % 3 == 0;
   }
}
