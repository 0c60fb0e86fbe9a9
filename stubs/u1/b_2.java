/*
 * Stand-in for the billing library's AcknowledgePurchaseResponseListener.
 */
package u1;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
   void a(BillingResult result);
}
