/*
 * Runs after the wallpapers tile's pulse delay and decides how to leave the splash screen. With
 * SplashScreen.restrictsADS set, it opens the wallpapers MainActivity directly. Otherwise it shows
 * the interstitial if it is loaded. If not, it requests ads again, removes the Unity Ads listener
 * and passes the intent on rather than starting it.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.util.Log

import com.unity3d.ads.UnityAds

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.wallpapers.MainActivity

class SplashScreenWallpapersDelayRunnable(private val listener: SplashScreenWallpapersClickListener) : Runnable{
    override fun run() {
        val screen = listener.screen
        if(SplashScreen.restrictsADS) {
            Intent(screen.applicationContext, MainActivity::class.java).also {
                screen.startActivity(it)
                screen.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        }else {
            // Requires chooserFbInterstitialAd to be non-null when ads are not restricted; the
            // shown-ad branch starts no activity here.
            if (screen.chooserFbInterstitialAd!!.isAdLoaded) {
                screen.chooserFbInterstitialAd!!.show()
            } else {
                screen.loadFBAds()
                UnityAds.removeListener(screen.unityAdsListener)
                Log.e("VOICES", "FB Ad not loaded yet..")
                val intent = Intent(screen.applicationContext, MainActivity::class.java)
                // Unlike the other two runnables, this one stores the intent on the screen and
                // leaves displayAd to handle it.
                screen.customIntent = intent
                screen.displayAd(intent)
            }
        }
    }
}
