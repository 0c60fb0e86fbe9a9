/*
 * Stand-in for the billing library's SkuDetails: a product on sale; b() is its id.
 */
package com.android.billingclient.api;

public class SkuDetails {
   private final String sku;

   SkuDetails(String sku) {
      this.sku = sku;
   }

   public String b() {
      return sku;
   }
}
