/*
 * Stand-in for the mobile ads SDK's entry point (MobileAds). There is no ad server here: loads
 * answer "no fill" unless a test turns on the fill switch first.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
   private static boolean fill = false;

   /** Test-only switch: when on, every later load is filled with a stand-in ad. */
   public static void setFill(boolean on) {
      fill = on;
   }

   public static boolean isFilled() {
      return fill;
   }

   /** Initialises the SDK and reports its status to the listener. */
   public static void initialize(Context context, OnInitializationCompleteListener listener) {
      listener.onInitializationComplete(new InitializationStatus());
   }
}
