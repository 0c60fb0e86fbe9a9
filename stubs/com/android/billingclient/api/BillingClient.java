/*
 * Stand-in for the billing library's BillingClient. There is no store here: the connection
 * succeeds, the purchase history holds only the purchases made in this process (per
 * application), product details echo the ids asked for, and a purchase flow ends
 * USER_CANCELED without a purchase, unless a test approved the next purchase with
 * approveNextPurchase(): then it answers OK with a PURCHASED, unacknowledged purchase that the
 * history holds from then on. Acknowledging marks that purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
   public interface BillingResponseCode {
      int SERVICE_DISCONNECTED = -1;
      int OK = 0;
      int USER_CANCELED = 1;
   }

   private static final Map<Context, List<Purchase>> PURCHASES = new WeakHashMap<>();
   private static boolean approveNext = false;

   private final List<Purchase> purchases;
   private final u1.g_2 listener;
   private boolean ready = false;

   private BillingClient(Context context, u1.g_2 listener) {
      this.purchases = PURCHASES.computeIfAbsent(context.getApplicationContext(), app -> new ArrayList<>());
      this.listener = listener;
   }

   /** Test-only: the next purchase flow is paid for instead of cancelled. */
   public static void approveNextPurchase() {
      approveNext = true;
   }

   public static Builder newBuilder(Context context) {
      return new Builder(context);
   }

   public boolean isReady() {
      return ready;
   }

   public void startConnection(u1.c_2 stateListener) {
      ready = true;
      stateListener.a(new BillingResult(BillingResponseCode.OK));
   }

   /** Queries the purchase history of the given product type. */
   public void e(String skuType, u1.e_2 historyListener) {
      List<PurchaseHistoryRecord> records = new ArrayList<>();
      for (Purchase purchase : purchases)
         records.add(new PurchaseHistoryRecord(purchase.getSkus()));
      historyListener.a(new BillingResult(BillingResponseCode.OK), records);
   }

   public void querySkuDetailsAsync(SkuDetailsParams params, u1.f_2 detailsListener) {
      List<SkuDetails> details = new ArrayList<>();
      for (String sku : params.skus)
         details.add(new SkuDetails(sku));
      detailsListener.a(new BillingResult(BillingResponseCode.OK), details);
   }

   public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
      if (!approveNext) {
         BillingResult cancelled = new BillingResult(BillingResponseCode.USER_CANCELED);
         listener.a(cancelled, null);
         return cancelled;
      }
      approveNext = false;
      Purchase purchase = new Purchase(params.skuDetails.b(), "token-" + (purchases.size() + 1));
      purchases.add(purchase);
      List<Purchase> bought = new ArrayList<>();
      bought.add(purchase);
      BillingResult ok = new BillingResult(BillingResponseCode.OK);
      listener.a(ok, bought);
      return ok;
   }

   /** Acknowledges the purchase whose token the params name. */
   public void a(u1.a_2 params, u1.b_2 acknowledgeListener) {
      for (Purchase purchase : purchases)
         if (purchase.b().equals(params.token))
            purchase.acknowledged = true;
      acknowledgeListener.a(new BillingResult(BillingResponseCode.OK));
   }

   public static class Builder {
      private final Context context;
      private u1.g_2 listener;

      private Builder(Context context) {
         this.context = context;
      }

      public Builder enablePendingPurchases() {
         return this;
      }

      public Builder setListener(u1.g_2 listener) {
         this.listener = listener;
         return this;
      }

      public BillingClient build() {
         return new BillingClient(context, listener);
      }
   }
}
