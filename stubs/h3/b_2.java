/*
 * Stand-in for the ads SDK's RewardedAd. A load answers no fill unless the test fill switch
 * (r2.l_2.setFill) is on; showing a filled ad calls, from the main looper as the real ad does,
 * e() (shown), the reward listener, then b() (dismissed).
 */
package h3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import r2.e_2;
import r2.i_2;
import r2.l_2;
import r2.p_2;

public class b_2 {
   private i_2 callback;

   public static void a(Context context, String adUnitId, e_2 request, c_2 loadCallback) {
      if (l_2.isFilled())
         loadCallback.b(new b_2());
      else
         loadCallback.a(r2.j_2.noFill());
   }

   public void b(i_2 callback) {
      this.callback = callback;
   }

   public void c(Activity activity, p_2 rewardListener) {
      new Handler(Looper.getMainLooper()).post(() -> {
         if (callback != null)
            callback.e();
         rewardListener.a(new a_2());
         if (callback != null)
            callback.b();
      });
   }
}
