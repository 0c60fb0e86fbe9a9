/*
 * Stand-in for the billing library's Purchase: one bought product, acknowledged or not.
 * b() is the purchase token, e() tells whether it was acknowledged.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
   public interface PurchaseState {
      int PURCHASED = 1;
   }

   private final String sku;
   private final String token;
   boolean acknowledged;

   Purchase(String sku, String token) {
      this.sku = sku;
      this.token = token;
   }

   public int getPurchaseState() {
      return PurchaseState.PURCHASED;
   }

   public ArrayList<String> getSkus() {
      ArrayList<String> skus = new ArrayList<>();
      skus.add(sku);
      return skus;
   }

   public String b() {
      return token;
   }

   public boolean e() {
      return acknowledged;
   }
}
