/*
 * Stand-in for the billing library's SkuDetailsResponseListener.
 */
package u1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface f_2 {
   void a(BillingResult result, List<SkuDetails> details);
}
