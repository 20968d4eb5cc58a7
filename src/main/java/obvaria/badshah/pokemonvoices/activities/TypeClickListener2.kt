/*
 * Handles a tap on the second type entry by putting itemType2 and jsonStringData into the
 * pokeByType intent and starting it, sometimes after an interstitial. The path taken depends on
 * SplashScreen.restrictsADS, SplashScreen.showAd and whether pokeDisplayAd already holds an ad.
 * When the ad is shown, DownloadTask's dismissal callback starts the intent instead of this
 * method. Because showAd is cleared when an ad is shown and set again on the following click, ads
 * come at most every other click.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.view.View
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType2
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.jsonStringData
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clDinoCoinDisplay
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.lockBtn
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeByType
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeDisplayAd

class TypeClickListener2(private val task: DownloadTask) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Once set, lockBtn blocks every later click; this method never clears it.
        if (lockBtn != true) {
        lockBtn = true
            pokeByType!!.putExtra("type", itemType2)
            pokeByType!!.putExtra("JsonData", jsonStringData)

            // With ads restricted, the intent starts immediately, and no ad work is done.
            if (SplashScreen.restrictsADS) {
                task.mContext.startActivity(pokeByType)
            } else if (SplashScreen.showAd) {
                if (pokeDisplayAd != null) {
                    clDinoCoinDisplay!!.visibility  = View.VISIBLE

                    // Shows the ad 7000 ms after the overlay appears. showAd is set to false so
                    // the next click skips straight to opening.
                    Handler(Looper.getMainLooper()).postDelayed({
                        clDinoCoinDisplay!!.visibility  = View.GONE
                        SplashScreen.showAd = false
                        pokeDisplayAd?.show(task.mActivity)
                    }, 7000)

                } else {
                    // Without a cached ad, a load is started for a future click and the screen
                    // opens now.
                    SplashScreen.showAd = true
                    task.loadAdMobAds()
                    task.mContext.startActivity(pokeByType)
                }
            }else{
                // Sets showAd again for the next click; a new load starts only when pokeDisplayAd
                // is null.
                SplashScreen.showAd = true
                if (pokeDisplayAd == null) {
                    task.loadAdMobAds()
                }
                task.mContext.startActivity(pokeByType)
            }
        }
    }
}
