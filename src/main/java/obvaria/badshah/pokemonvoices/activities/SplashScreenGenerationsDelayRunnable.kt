/*
 * Runs after the generations tile's pulse delay and decides how to leave the splash screen. With
 * SplashScreen.restrictsADS set, it opens GenerationsList directly. Otherwise it shows the
 * interstitial if it is loaded. If not, it requests ads again, removes the Unity Ads listener and
 * opens GenerationsList with the same slide animation.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.util.Log

import com.unity3d.ads.UnityAds

import obvaria.badshah.pokemonvoices.R

class SplashScreenGenerationsDelayRunnable(private val listener: SplashScreenGenerationsClickListener) : Runnable{
    override fun run() {
        val screen = listener.screen
        if(SplashScreen.restrictsADS) {
            Intent(screen.applicationContext, GenerationsList::class.java).also {
                screen.startActivity(it)
                screen.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        }else {
            // Requires chooserFbInterstitialAd to be non-null whenever ads are not restricted;
            // when the ad is shown, this runnable starts no activity itself.
            if (screen.chooserFbInterstitialAd!!.isAdLoaded) {
                screen.chooserFbInterstitialAd!!.show()
            } else {
                screen.loadFBAds()
                UnityAds.removeListener(screen.unityAdsListener)
                Log.e("VOICES", "FB Ad not loaded yet..")
                Intent(screen.applicationContext, GenerationsList::class.java).also {
                    screen.startActivity(it)
                    screen.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            }
        }
    }
}
