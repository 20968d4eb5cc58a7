/*
 * Handles a tap on the third type entry by storing itemType3 and jsonStringData in the pokeByType
 * intent and launching it, possibly after an interstitial ad. SplashScreen.restrictsADS,
 * SplashScreen.showAd and the presence of a loaded pokeDisplayAd choose the path. If the ad is
 * shown, DownloadTask.loadAdMobAds's dismissal callback launches the intent. showAd turns false
 * when an ad is shown and true on the next click, so an ad is shown at most on every other click.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.view.View
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType3
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.jsonStringData
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clDinoCoinDisplay
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.lockBtn
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeByType
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeDisplayAd

class TypeClickListener3(private val task: DownloadTask) : View.OnClickListener {
    override fun onClick(v: View?) {
        // lockBtn guards against repeated handling; nothing in this method resets it.
        if (lockBtn != true) {
            lockBtn = true
            pokeByType!!.putExtra("type", itemType3)
            pokeByType!!.putExtra("JsonData", jsonStringData)

            // The restricted-ads case opens the screen directly, with no ad loaded or shown.
            if (SplashScreen.restrictsADS) {
                task.mContext.startActivity(pokeByType)
            } else if (SplashScreen.showAd) {
                if (pokeDisplayAd != null) {
                    clDinoCoinDisplay!!.visibility  = View.VISIBLE

                    // After 7000 ms the overlay hides and the ad shows, and clearing showAd keeps
                    // the next click from showing another.
                    Handler(Looper.getMainLooper()).postDelayed({
                        clDinoCoinDisplay!!.visibility  = View.GONE
                        SplashScreen.showAd = false
                        pokeDisplayAd?.show(task.mActivity)
                    }, 7000)

                } else {
                    // When no ad has loaded, one is requested for later, and the screen opens
                    // without waiting.
                    SplashScreen.showAd = true
                    task.loadAdMobAds()
                    task.mContext.startActivity(pokeByType)
                }
            }else{
                // Turns showAd back on for the following click and requests an ad only when none
                // is held.
                SplashScreen.showAd = true
                if (pokeDisplayAd == null) {
                    task.loadAdMobAds()
                }
                task.mContext.startActivity(pokeByType)
            }
        }
    }
}
