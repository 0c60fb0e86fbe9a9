/*
 * Stand-in for the store review library's ReviewManagerFactory.
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
   public static g5.b_2 create(Context context) {
      return new g5.b_2();
   }
}
