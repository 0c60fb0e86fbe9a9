/*
 * Stand-in for the billing library's BillingClientStateListener: a() setup finished,
 * b() service disconnected.
 */
package u1;

import com.android.billingclient.api.BillingResult;

public interface c_2 {
   void a(BillingResult result);

   void b();
}
