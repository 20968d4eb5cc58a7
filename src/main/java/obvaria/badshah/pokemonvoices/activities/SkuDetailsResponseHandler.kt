/*
 * Receives the subscription details requested by BillingSetupListener and launches the Play
 * purchase flow from the SplashScreen for each product returned. An empty list instead hides the
 * download loading view and shows a toast.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import android.view.View
import android.widget.Toast
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.facebook.drawee.view.SimpleDraweeView

internal class SkuDetailsResponseHandler(private val listener: BillingSetupListener)
    : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(p0: BillingResult, p1: MutableList<SkuDetails>?) {
        // The list is force-unwrapped here, so a null list throws a NullPointerException before
        // either branch runs.
        Log.e("BADSHAH", "skuDetailsList: ${p1!!.size}")
        if (p1.size != 0) {
            // Each entry launches its own billing flow; with only one product id queried, at most
            // one flow starts.
            for (skuDetails in p1) {
                val sku = skuDetails.sku
                val price = skuDetails.price
                Log.e("BADSHAH", "what is sku: $sku")
                Log.e("BADSHAH", "what is price: $price")

                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                listener.screen.billingClient.launchBillingFlow(
                    listener.screen,
                    flowParams
                )
            }

        } else {
            // ghostLoadingDownload may be null, and the safe call then simply skips hiding it.
            val loadingView: SimpleDraweeView? = listener.screen.ghostLoadingDownload
            loadingView?.visibility =
                View.GONE
            Toast.makeText(
                listener.screen,
                "Premission Denied..\nTry Again Later",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
