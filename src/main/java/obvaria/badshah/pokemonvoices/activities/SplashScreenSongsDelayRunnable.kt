/*
 * Runs after the themes tile's pulse delay and decides how to leave the splash screen. With
 * SplashScreen.restrictsADS set, it opens SongsList directly. Otherwise it shows the interstitial
 * if it is loaded. If not, it removes the Unity Ads listener, requests ads again and opens
 * SongsList with the slide animation.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.util.Log

import com.unity3d.ads.UnityAds

import obvaria.badshah.pokemonvoices.R

class SplashScreenSongsDelayRunnable(private val listener: SplashScreenSongsClickListener) : Runnable{
    override fun run() {
        val screen = listener.screen
        if(SplashScreen.restrictsADS) {
            Intent(screen.applicationContext, SongsList::class.java).also {
                screen.startActivity(it)
                screen.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        }else {
            // Requires chooserFbInterstitialAd to be non-null when ads are not restricted; the
            // shown-ad branch starts no activity here.
            if (screen.chooserFbInterstitialAd!!.isAdLoaded) {
                screen.chooserFbInterstitialAd!!.show()
            } else {
                UnityAds.removeListener(screen.unityAdsListener)
                screen.loadFBAds()
                Log.e("VOICES", "FB Ad not loaded yet..")
                Intent(screen.applicationContext, SongsList::class.java).also {
                    screen.startActivity(it)
                    screen.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            }
        }
    }
}
