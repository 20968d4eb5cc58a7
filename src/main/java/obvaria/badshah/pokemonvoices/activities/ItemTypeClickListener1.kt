/*
 * Handles a tap on the first type item of a details page. It puts itemType1 and the page's JSON
 * into the shared PokemonDisplay.pokeByType intent, then either opens it at once or shows an
 * interstitial first. After an ad, the screen is opened by the dismissal callbacks that
 * PokemonDetails.loadAdMobAds and loadFBAds attach, so those loads must have run.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

internal class ItemTypeClickListener1(private val details: PokemonDetails) : View.OnClickListener {

    override fun onClick(v: View) {

        // Ignores taps while lockBtn is set, so a second tap cannot start another ad or
        // navigation.
        if (PokemonDisplay.lockBtn == true)
            return

        PokemonDisplay.lockBtn = true

        PokemonDisplay.pokeByType!!.putExtra("type", PokemonDetails.itemType1)
        PokemonDisplay.pokeByType!!.putExtra("JsonData", details.jsonData)

        // With restrictsADS set, no ad is shown and the intent starts right away.
        if (SplashScreen.restrictsADS) {
            details.context?.startActivity(PokemonDisplay.pokeByType)
        } else if (SplashScreen.showAd) {
            if (PokemonDisplay.pokeDisplayAd != null) {
                PokemonDisplay.clDinoCoinDisplay!!.setVisibility(View.VISIBLE)
                // An AdMob ad is ready, so the overlay stays visible for 7000 ms before the ad is
                // shown. The intent starts later, in onAdDismissedFullScreenContent.
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        PokemonDisplay.clDinoCoinDisplay!!.setVisibility(View.GONE)
                        SplashScreen.showAd = false
                        PokemonDisplay.pokeDisplayAd?.show(details.mActivity)
                    }
                }, 7000)


            } else {
                // There is no AdMob ad yet. showAd stays set so the next tap tries again, a load
                // is requested, and the FB ad is shown if it is ready; otherwise the screen opens
                // directly.
                SplashScreen.showAd = true
                details.loadAdMobAds()
                if (PokemonDisplay.pokeDisplayFbInterstitialAd!!.isAdLoaded) {
                    PokemonDisplay.pokeDisplayFbInterstitialAd!!.show()
                } else {
                    details.loadFBAds()
                    Log.e("VOICEAPP", "FB Ad not loaded yet..")
                    details.context?.startActivity(PokemonDisplay.pokeByType)
                }
            }
        } else {
            // With showAd false, this tap skips the AdMob ad but sets showAd, so the next tap can
            // show it.
            SplashScreen.showAd = true
            if (PokemonDisplay.pokeDisplayAd == null) {
                details.loadAdMobAds()
            }
            if (PokemonDisplay.pokeDisplayFbInterstitialAd!!.isAdLoaded) {
                PokemonDisplay.pokeDisplayFbInterstitialAd!!.show()
            } else {
                details.loadFBAds()
                Log.e("VOICEAPP", "FB Ad not loaded yet..")
                details.context?.startActivity(PokemonDisplay.pokeByType)
            }
        }
    }
}
