/*
 * Handles the billing client's connection result for the SplashScreen. On success it asks for the
 * details of one subscription product, and the answer goes to SkuDetailsResponseHandler, which
 * launches the purchase flow.
 */
package obvaria.badshah.pokemonvoices.activities

import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams

class BillingSetupListener(val screen: SplashScreen) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A setup code other than OK is dropped silently: nothing is queried and no message is
        // shown.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. Querying the subscription details here.
            val skuList: MutableList<String> = ArrayList()
            // This is the only product id queried, so at most one product's details come back.
            skuList.add("remove_ads_001")

            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                .build()
            screen.billingClient.querySkuDetailsAsync(
                params,
                SkuDetailsResponseHandler(this)
            )
        }
    }

    /**
     * Only shows a toast when the connection drops; no reconnect is attempted here.
     */
    override fun onBillingServiceDisconnected() {
        Toast.makeText(screen, "Faild to connect", Toast.LENGTH_SHORT).show()
    }
}
