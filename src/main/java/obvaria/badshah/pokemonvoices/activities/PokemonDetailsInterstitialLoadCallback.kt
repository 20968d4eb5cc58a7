/*
 * Stores each loaded interstitial in PokemonDisplay's shared pokeDisplayAd slot and attaches a
 * dismissal callback that clears that slot, hides the coin display and starts the pokeByType
 * intent from the details' context.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import android.view.View

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class PokemonDetailsInterstitialLoadCallback(private val details: PokemonDetails): InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        PokemonDisplay.pokeDisplayAd = ad
        PokemonDisplay.pokeDisplayAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                PokemonDisplay.pokeDisplayAd = null
                PokemonDisplay.clDinoCoinDisplay!!.visibility = View.GONE
                Log.e("BADSHAH", "Admob Interstitial ad CLosed.")
                // Navigation happens only after the ad is closed, and is skipped when details has
                // no context.
                details.context?.startActivity(PokemonDisplay.pokeByType)
            }
        }
    }
}
