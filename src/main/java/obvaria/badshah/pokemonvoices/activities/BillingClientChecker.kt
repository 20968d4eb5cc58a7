/*
 * A stateless purchases-updated listener whose callback ignores every result, so purchase outcomes
 * reported here trigger no action in the app.
 */
package obvaria.badshah.pokemonvoices.activities

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

internal object BillingClientChecker
    : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    }
}
