/*
 * Stand-in for the mobile ads SDK's entry point (MobileAds). There is no ad server here: loads
 * answer "no fill" unless a test turns on the fill switch first.
 */
package r2;

import android.content.Context;

public class l_2 {
   private static boolean fill = false;

   /** Test-only switch: when on, every later load is filled with a stand-in ad. */
   public static void setFill(boolean on) {
      fill = on;
   }

   public static boolean isFilled() {
      return fill;
   }

   /** Initialises the SDK and reports its status to the listener. */
   public static void a(Context context, w2.c_2 listener) {
      listener.a(new w2.b_2());
   }
}
