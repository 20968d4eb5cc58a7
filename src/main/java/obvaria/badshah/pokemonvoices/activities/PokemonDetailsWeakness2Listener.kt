/*
 * Handles a tap on the second weakness badge. It puts PokemonDetails.itemWeakness2 as "type" and
 * the host's JSON into the shared pokeByType intent. Then SplashScreen.restrictsADS and
 * SplashScreen.showAd decide whether the screen opens directly or an interstitial goes first, and
 * PokemonDisplay.lockBtn guards against repeated taps.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

class PokemonDetailsWeakness2Listener(private val host: InstantiateItemClickListener) : View.OnClickListener {
    override fun onClick(view: View) {
        // The click goes through only when lockBtn is not true, whether it is null or false. It is
        // then locked at once.
        if (PokemonDisplay.lockBtn != true) {
            PokemonDisplay.lockBtn = true
            // itemWeakness2 is read when the click happens, so the extra follows the weakness
            // currently shown.
            PokemonDisplay.pokeByType!!.putExtra("type", PokemonDetails.itemWeakness2)
            PokemonDisplay.pokeByType!!.putExtra("JsonData", host.details.jsonData)

            // restrictsADS skips every ad path.
            if (SplashScreen.restrictsADS) {
                host.details.context?.startActivity(PokemonDisplay.pokeByType)
            } else if (SplashScreen.showAd) {
                // A held pokeDisplayAd is shown after the overlay has been visible for 7000 ms.
                // showAd turns false only when that delayed block runs, and the activity is not
                // started here.
                if (PokemonDisplay.pokeDisplayAd != null) {
                    PokemonDisplay.clDinoCoinDisplay!!.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed({
                        PokemonDisplay.clDinoCoinDisplay!!.visibility = View.GONE
                        SplashScreen.showAd = false
                        PokemonDisplay.pokeDisplayAd?.show(host.details.mActivity)
                    }, 7000)
                } else {
                    // No pokeDisplayAd is held, so one is requested. The FB interstitial is used
                    // if it has loaded, and otherwise the screen opens straight away.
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
                // showAd was false, so it is set to true here and the next click can reach the
                // pokeDisplayAd path.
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
