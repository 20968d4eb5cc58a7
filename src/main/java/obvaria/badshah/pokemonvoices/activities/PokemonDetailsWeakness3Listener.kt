/*
 * Handles a tap on the third weakness badge. It puts PokemonDetails.itemWeakness3 as "type" and
 * the host's JSON into PokemonDisplay.pokeByType, then opens the filtered list. Depending on
 * SplashScreen.restrictsADS and showAd, an interstitial may come first. PokemonDisplay.lockBtn is
 * set on entry so that repeat taps are ignored.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

class PokemonDetailsWeakness3Listener(private val host: InstantiateItemClickListener) : View.OnClickListener {
    override fun onClick(view: View) {
        // lockBtn is nullable. Both null and false pass this check, and it is set to true straight
        // away.
        if (PokemonDisplay.lockBtn != true) {
            PokemonDisplay.lockBtn = true
            // itemWeakness3 is read at click time. Whatever value it holds then goes into the
            // intent, including null.
            PokemonDisplay.pokeByType!!.putExtra("type", PokemonDetails.itemWeakness3)
            PokemonDisplay.pokeByType!!.putExtra("JsonData", host.details.jsonData)

            if (SplashScreen.restrictsADS) {
                host.details.context?.startActivity(PokemonDisplay.pokeByType)
            } else if (SplashScreen.showAd) {
                // When pokeDisplayAd is held, the overlay shows for 7000 ms before the ad is
                // displayed. showAd becomes false only in that delayed block, and nothing here
                // starts the activity.
                if (PokemonDisplay.pokeDisplayAd != null) {
                    PokemonDisplay.clDinoCoinDisplay!!.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed({
                        PokemonDisplay.clDinoCoinDisplay!!.visibility = View.GONE
                        SplashScreen.showAd = false
                        PokemonDisplay.pokeDisplayAd?.show(host.details.mActivity)
                    }, 7000)
                } else {
                    // A new pokeDisplayAd is requested for later. The FB interstitial is shown if
                    // it has loaded; otherwise another FB load starts and the screen opens
                    // directly.
                    SplashScreen.showAd = true
                    host.details.loadAdMobAds()

                    if (PokemonDisplay.pokeDisplayFbInterstitialAd!!.isAdLoaded) {
                        PokemonDisplay.pokeDisplayFbInterstitialAd!!.show()
                    } else {
                        host.details.loadFBAds()
                        Log.e("DEVTAG", "FB Ad not loaded yet..")
                        host.details.context?.startActivity(PokemonDisplay.pokeByType)
                    }
                }

            } else {
                // showAd was false. It is set to true so the next tap is eligible for the ad, and
                // a new pokeDisplayAd is loaded only if none is held.
                SplashScreen.showAd = true
                if (PokemonDisplay.pokeDisplayAd == null) {
                    host.details.loadAdMobAds()
                }

                if (PokemonDisplay.pokeDisplayFbInterstitialAd!!.isAdLoaded) {
                    PokemonDisplay.pokeDisplayFbInterstitialAd!!.show()
                } else {
                    host.details.loadFBAds()
                    Log.e("DEVTAG", "FB Ad not loaded yet..")
                    host.details.context?.startActivity(PokemonDisplay.pokeByType)
                }
            }
        }
    }

}
