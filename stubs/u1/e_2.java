/*
 * Stand-in for the billing library's PurchaseHistoryResponseListener.
 */
package u1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface e_2 {
   void a(BillingResult result, List<PurchaseHistoryRecord> records);
}
