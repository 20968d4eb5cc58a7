/*
 * A stateless purchase-history listener whose callback ignores both the billing result and the
 * record list.
 */
package obvaria.badshah.pokemonvoices.activities

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener

internal object PurchaseHistoryListener
    :PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(p0: BillingResult, p1: List<PurchaseHistoryRecord>?) {
    }
}
