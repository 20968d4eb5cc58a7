/*
 * Handles a tap on the first type entry by filling the pokeByType intent with itemType1 and
 * jsonStringData and opening it, sometimes after an interstitial ad. The flow depends on two
 * SplashScreen flags and on whether pokeDisplayAd holds a loaded ad. When the ad is shown, opening
 * the intent is left to the dismissal callback in DownloadTask.loadAdMobAds. showAd is cleared
 * when an ad is shown and set again on the next click, so an ad appears at most every other click.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.view.View
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType1
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.jsonStringData
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clDinoCoinDisplay
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.lockBtn
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeByType
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeDisplayAd

class TypeClickListener1(private val task: DownloadTask) : View.OnClickListener {
    override fun onClick(v: View?) {
        // lockBtn makes each click run once; nothing here sets it back to false.
        if (lockBtn != true) {
            lockBtn = true
            pokeByType!!.putExtra("type", itemType1)
            pokeByType!!.putExtra("JsonData", jsonStringData)

            // When ads are restricted, the intent is opened directly, and no ad is loaded or
            // shown.
            if (SplashScreen.restrictsADS) {
                task.mContext.startActivity(pokeByType)
            } else if (SplashScreen.showAd) {
                if (pokeDisplayAd != null) {
                    clDinoCoinDisplay!!.visibility  = View.VISIBLE

                    // The overlay stays visible for 7000 ms before the ad is shown. Clearing
                    // showAd first sends the next click down the last branch.
                    Handler(Looper.getMainLooper()).postDelayed({
                        clDinoCoinDisplay!!.visibility  = View.GONE
                        SplashScreen.showAd = false
                        pokeDisplayAd?.show(task.mActivity)
                    }, 7000)

                } else {
                    // No ad is loaded yet, so one is requested for a later click, and the screen
                    // opens at once.
                    SplashScreen.showAd = true
                    task.loadAdMobAds()
                    task.mContext.startActivity(pokeByType)
                }
            }else{
                // Re-arms showAd for the next click and loads an ad only if none is cached.
                SplashScreen.showAd = true
                if (pokeDisplayAd == null) {
                    task.loadAdMobAds()
                }
                task.mContext.startActivity(pokeByType)
            }
        }
    }
}
