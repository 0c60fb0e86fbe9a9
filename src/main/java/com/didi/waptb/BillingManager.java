/*
 * Keeps pro-version ownership and a one-week free trial in AppPrefs, driven by a single
 * BillingClient. connect must run before any query: it builds the client, registers
 * onPurchasesUpdated as the purchase listener, rechecks purchase history once the connection
 * reports OK, and stamps the trial start. A purchase request goes from checkPurchases to a history
 * check, then a SKU detail query, then the billing flow, whose outcome returns through
 * handlePurchases. isPro and isTrialExpired only read the stored flag and timestamp, so they
 * answer without a connection.
 */
package com.didi.waptb;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import prefs.AppPrefs;

import u1.f_2;

public class BillingManager {
   //region Singleton
   private static BillingManager instance = null;
   //endregion

   //region Members
   private BillingClient billingClient;
   private int launchCount = 0;
   //endregion

   //region Singleton implementation and Constructors
   public static BillingManager getInstance() {
      if (instance == null)
         instance = new BillingManager();
      return instance;
   }

   public BillingManager() {
   }
   //endregion

   //region Billing client connection
   void connect(Context context) {
      // A client is rebuilt only when none exists or the current one is not ready; a ready client
      // is reused as it is.
      if (billingClient == null || !billingClient.isReady()) {
         (billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener((result, purchases) -> onPurchasesUpdated(context, result, purchases)).build()).startConnection(new u1.c_2() {
            @Override
            public void a(BillingResult result) {
               // Only an OK result triggers the history recheck, which can set the pro flag from
               // earlier purchases.
               if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                  billingClient.e("inapp", BillingManager.this::onPurchaseHistory);
            }

            @Override
            public void b() {
            }
         });
         //remember the start of the free trial
         if (AppPrefs.getLong("fr", 0L) == 0)
            AppPrefs.putLong("fr", System.currentTimeMillis());
      }
   }

   private void onPurchasesUpdated(final Context context, final BillingResult result,
                                   final List<Purchase> purchases) {
      handlePurchases(context, result, purchases);
   }

   private void onPurchaseHistory(final BillingResult result, final List<PurchaseHistoryRecord> purchasesList) {
      // A null history list leaves the stored flag untouched.
      if (purchasesList != null)
         checkPurchaseHistory(purchasesList);
   }
   //endregion

   //region Users Purchases
   private void handlePurchases(Context context, BillingResult result, List<Purchase> purchases) {
      // A non-OK, non-cancel code and an OK result with a null list both fall through to the
      // failure toast; a user cancel returns silently.
      if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
         if (purchases != null) {
            for (Purchase purchase : purchases) {
               // Pending or other non-purchased states are skipped, so they neither unlock pro nor
               // reach the a call below.
               if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                  continue;
               for (String pid : purchase.getSkus()) {
                  if ("com.waptb.pro".equals(pid)) {
                     AppPrefs.putBoolean("orp", true);
                     Toast.makeText(context, "Thank you for your contribution to the further development of the app!", Toast.LENGTH_LONG).show();
                  }
               }
               // When the purchase's e() is false, an a_2 built from its b() is passed to the
               // client's a, with the empty onAcknowledged as callback.
               if (!purchase.e()) {
                  u1.a_2 acknowledgePurchaseParams =
                        u1.a_2.b()
                              .b(purchase.b())
                              .a();
                  billingClient.a(acknowledgePurchaseParams,
                        BillingManager::onAcknowledged);
               }
            }
            return;
         }
      } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
         return;
      Toast.makeText(context, "You can't purchase right now, please try again later", Toast.LENGTH_SHORT).show();
   }

   /**
    * Stores the pro flag and returns true as soon as any record lists the pro id; an empty or null
    * list returns false without touching the flag.
    */
   private boolean checkPurchaseHistory(List<PurchaseHistoryRecord> purchasesList) {
      if (purchasesList != null) {
         for (PurchaseHistoryRecord record : purchasesList) {
            for (final String sku : record.getSkus()) {
               if ("com.waptb.pro".equals(sku)) {
                  AppPrefs.putBoolean("orp", true);
                  return true;
               }
            }
         }
      }
      return false;
   }

   private static void onAcknowledged(BillingResult result) {
   }

   /**
    * billingClient must already exist, so connect has to run before this; the history result goes
    * to onQueryPurchases.
    */
   void checkPurchases(Activity parent) {
      billingClient.e("inapp", (result, purchases) -> onQueryPurchases(parent, result, purchases));
   }

   private void onQueryPurchases(Activity parent, final BillingResult result, final List<PurchaseHistoryRecord> purchases) {
      //if the pro version was never bought, start the purchase
      if (!checkPurchaseHistory(purchases)) {
         // Passing true allows one retry if the service reports disconnected.
         queryProductDetails(parent, true);
      }
   }
   //endregion

   //region purchase process
   private void queryProductDetails(Activity parent, boolean allowInAppPurchase) {
      ArrayList<String> ids = new ArrayList<>();
      ids.add("com.waptb.pro");
      queryProducts("inapp", ids, (result, skus) -> onSkuDetailsResult(parent, allowInAppPurchase, result, skus));
   }

   private void onSkuDetailsResult(Activity activity, boolean allowInAppPurchase, BillingResult result, List<SkuDetails> skus) {
      // Example: a disconnected first query re-queries with allowInAppPurchase false, so a second
      // disconnect, any other failure, or an OK result with a null list ends in the toast.
      if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skus != null) {
         for (SkuDetails sku : skus) {
            if (sku.b().equals("com.waptb.pro"))
               purchase(activity, sku);
         }
      } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED && allowInAppPurchase)
         //if the service was disconnected we query once more, if that fails too
         //we just announce that we couldn't
         queryProductDetails(activity, false);
      else
         Toast.makeText(activity, "You can't purchase right now, please try again later", Toast.LENGTH_SHORT).show();
   }

   public void queryProducts(String productType, List<String> productIds, f_2 listener) {
      querySkuDetailsAsync(productType, productIds, listener);
   }

   private void querySkuDetailsAsync(final String skuType, final List<String> skuList,
                                     final f_2 listener) {
      runAsync(() -> {
         SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
               .setSkusList(skuList)
               .setType(skuType);
         billingClient.querySkuDetailsAsync(params.build(), listener);
      });
   }

   public void purchase(Activity activity, SkuDetails skuDetails) {
      // runAsync calls the task immediately on the current thread, so launchBillingFlow runs
      // before purchase returns.
      runAsync(() -> launchBillingFlow(skuDetails, activity));
   }

   private void launchBillingFlow(SkuDetails skuDet, Activity activity) {
      BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDet)
            .build();
      billingClient.launchBillingFlow(activity, billingFlowParams);
   }
   //endregion

   //region Helper methods
   public static void extendFreeDay() {
      // One day in milliseconds: 1000*60*60*24 = 86,400,000, which fits in an int.
      int day = 1000 * 60 * 60 * 24;
      long f = AppPrefs.getLong("fr", 0L);
      // Moving the stored trial start one day later lengthens the trial by a day; with no stored
      // start (0), it becomes 86,400,000.
      AppPrefs.putLong("fr", f + day);
   }

   public void periodicCheck() {
      launchCount++;
      // Every tenth call rechecks history, e.g. calls 10, 20, 30; the counter resets even when no
      // client exists, so that check is skipped, not deferred.
      if (launchCount == 10) {
         launchCount = 0;
         if (billingClient != null)
            billingClient.e("inapp", this::onPurchaseHistory);
      }
   }

   private void runAsync(Runnable r) {
      r.run();
   }

   public boolean isPro() {
      // Reads only the cached flag; this class only ever writes true to it.
      return AppPrefs.getBoolean("orp", false);
   }

   public boolean isTrialExpired() {
      final int WEEK = 1000 * 60 * 60 * 24 * 7;
      // Example: with the start stored at T, a check at T plus seven days plus one ms gives
      // expired; with no start stored (0), any current time counts as expired.
      boolean isLocked = System.currentTimeMillis() - AppPrefs.getLong("fr", 0L) > WEEK;
      return isLocked && !isPro();
   }
   //endregion
}
