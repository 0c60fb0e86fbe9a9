/*
 * Stand-in for the ads SDK's LoadAdError, the answer to a load that brought no ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
   /** The stand-in's answer to every load while the fill switch is off: there is no ad server. */
   public static LoadAdError noFill() {
      return new LoadAdError();
   }
}
