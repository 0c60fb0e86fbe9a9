/*
 * Stand-in for the store review library's ReviewManager. There is no store app here, so a
 * request for the review flow completes unsuccessfully, as it does on a device without one.
 */
package g5;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import j5.e_2;

public class b_2 {
   /** Requests the review flow. */
   public e_2<ReviewInfo> b() {
      return e_2.failed();
   }

   /** Launches a granted review flow. */
   public e_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
      return e_2.failed();
   }
}
