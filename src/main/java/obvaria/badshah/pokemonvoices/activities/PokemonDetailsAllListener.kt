/*
 * Handles a tap on the all-Pokemon entry. It puts type "All" and the host's JSON into the shared
 * PokemonDisplay.pokeByType intent, then either opens that screen or goes through an interstitial
 * ad first. Shared static fields steer it: PokemonDisplay.lockBtn blocks repeat taps, and
 * SplashScreen.restrictsADS and SplashScreen.showAd choose the path.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

class PokemonDetailsAllListener(private val host: InstantiateItemClickListener) : View.OnClickListener {
    override fun onClick(view: View) {
        // lockBtn is a nullable Boolean, so a value of null or false lets the click through.
        // Setting it to true at once turns later taps into no-ops for as long as it stays set.
        if (PokemonDisplay.lockBtn != true) {
            PokemonDisplay.lockBtn = true
            PokemonDisplay.pokeByType!!.putExtra("type", "All")
            PokemonDisplay.pokeByType!!.putExtra("JsonData", host.details.jsonData)

            if (SplashScreen.restrictsADS) {
                host.details.context?.startActivity(PokemonDisplay.pokeByType)
            } else if (SplashScreen.showAd) {
                // pokeDisplayAd is already held, so clDinoCoinDisplay is shown for 7000 ms and
                // then the ad is shown. This path does not start the activity itself.
                if (PokemonDisplay.pokeDisplayAd != null) {
                    PokemonDisplay.clDinoCoinDisplay!!.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed({
                        PokemonDisplay.clDinoCoinDisplay!!.visibility = View.GONE
                        SplashScreen.showAd = false
                        PokemonDisplay.pokeDisplayAd?.show(host.details.mActivity)
                    }, 7000)
                } else {
                    // Because no pokeDisplayAd is held, one is requested for a later click. If the
                    // FB interstitial is not loaded either, the screen opens directly.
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
                // showAd was false, so it is set to true here and the next click takes the ad
                // path.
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
