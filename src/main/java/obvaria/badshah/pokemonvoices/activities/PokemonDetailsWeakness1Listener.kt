/*
 * Handles a tap on the first weakness badge. It puts PokemonDetails.itemWeakness1 as "type" and
 * the host's JSON into PokemonDisplay.pokeByType, then opens that screen or shows an interstitial
 * first. The same static flags as the other detail listeners control it: lockBtn, restrictsADS and
 * showAd.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

class PokemonDetailsWeakness1Listener(private val host: InstantiateItemClickListener) : View.OnClickListener {
    override fun onClick(view: View) {
        // A lockBtn value of null or false lets the click through. It is then set to true, so
        // repeat taps do nothing while it stays set.
        if (PokemonDisplay.lockBtn != true) {
            PokemonDisplay.lockBtn = true
            // The activity is opened with whatever itemWeakness1 holds at click time, not with a
            // value captured when the listener was created.
            PokemonDisplay.pokeByType!!.putExtra("type", PokemonDetails.itemWeakness1)
            PokemonDisplay.pokeByType!!.putExtra("JsonData", host.details.jsonData)
            if (SplashScreen.restrictsADS) {
                host.details.context?.startActivity(PokemonDisplay.pokeByType)
            } else if (SplashScreen.showAd) {
                // When pokeDisplayAd is held, the overlay is shown for 7000 ms before the ad, and
                // showAd is set to false inside the delayed block. No activity start is made on
                // this path.
                if (PokemonDisplay.pokeDisplayAd != null) {
                    PokemonDisplay.clDinoCoinDisplay!!.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed({
                        PokemonDisplay.clDinoCoinDisplay!!.visibility = View.GONE
                        SplashScreen.showAd = false
                        PokemonDisplay.pokeDisplayAd?.show(host.details.mActivity)
                    }, 7000)
                } else {
                    // Without pokeDisplayAd, a new one is requested. The FB interstitial is shown
                    // if it is loaded, and otherwise the screen opens at once.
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
                // With showAd false, the flag is set to true for the next click. A new
                // pokeDisplayAd is requested only when none is held.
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
