/*
 * On click, puts a value from PokemonDetails under "type" and PokemonDetails.jsonStringData under
 * "JsonData" on the shared PokemonDisplay.pokeByType intent, then decides how to open it.
 * PokemonDisplay.lockBtn, set here and not cleared, lets only one click through. With
 * SplashScreen.restrictsADS the activity starts at once. Otherwise showAd and pokeDisplayAd choose
 * between starting directly and showing an interstitial after a 7000 ms overlay.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.view.View

internal class WeaknessClickListener3(private val outer: OnPostExecuteAnimationListener) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only an explicit true blocks the click, so null counts as unlocked.
        if( PokemonDisplay.lockBtn != true) {
            PokemonDisplay.lockBtn = true
            PokemonDisplay.pokeByType!!.putExtra("type", PokemonDetails.itemWeakness3)
            PokemonDisplay.pokeByType!!.putExtra("JsonData", PokemonDetails.jsonStringData)
            if(SplashScreen.restrictsADS) {
                outer.task.mContext?.startActivity(PokemonDisplay.pokeByType)
            }else {
                // With showAd true and an ad loaded, the flag is cleared. With showAd false, it is
                // set again. Ads thus come on alternate clicks.
                if(SplashScreen.showAd) {
                    if(PokemonDisplay.pokeDisplayAd != null) {
                        // The activity is not started on this path. The overlay stays for 7000 ms,
                        // then is hidden and the ad is shown on outer.task.mActivity.
                        PokemonDisplay.clDinoCoinDisplay!!.visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                            override fun run() {
                                PokemonDisplay.clDinoCoinDisplay!!.visibility = View.GONE
                                SplashScreen.showAd = false
                                PokemonDisplay.pokeDisplayAd?.show(outer.task.mActivity)
                            }
                        }, 7000)
                    } else {
                        SplashScreen.showAd = true
                        outer.task.loadAdMobAds()
                        outer.task.mContext?.startActivity(PokemonDisplay.pokeByType)
                    }
                }else {
                    SplashScreen.showAd = true
                    // A new ad is requested only when none is held, so that the next showAd-true
                    // click can use it.
                    if(PokemonDisplay.pokeDisplayAd == null) {
                        outer.task.loadAdMobAds()
                    }
                    outer.task.mContext?.startActivity(PokemonDisplay.pokeByType)
                }
            }
        }
    }

}
