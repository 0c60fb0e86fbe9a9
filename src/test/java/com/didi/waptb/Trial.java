package com.didi.waptb;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import prefs.AppPrefs;

/** The trial as the app keeps it: begun by its billing connection, ended by time. */
public final class Trial {
   /** Drops the BillingManager of an earlier test's app: the next start connects anew. */
   public static void reset() {
      try {
         Field instance = BillingManager.class.getDeclaredField("instance");
         instance.setAccessible(true);
         instance.set(null, null);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   /** A fresh BillingManager for this test's app, connected as at the first start: the trial begins. */
   public static BillingManager begin() {
      reset();
      BillingManager.getInstance().connect(RuntimeEnvironment.getApplication());
      return BillingManager.getInstance();
   }

   /** Moves the trial's start back by the given number of milliseconds. */
   public static void age(long millis) {
      AppPrefs.putLong("fr", AppPrefs.getLong("fr", 0L) - millis);
   }

   /** Buys pro the way the app does, with the store stand-in told to approve the purchase. */
   public static void buyPro(Activity activity) {
      BillingClient.approveNextPurchase();
      BillingManager.getInstance().checkPurchases(activity);
   }

   public static final long DAY = 24L * 60 * 60 * 1000;
}
