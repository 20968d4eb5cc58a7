/*
 * Keeps a freshly loaded interstitial on the SplashScreen and attaches AdFullScreenCallback, so
 * that closing the ad hides the splash overlay and opens customIntent.
 */
package obvaria.badshah.pokemonvoices.activities

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdMobLoadCallback(val screen: SplashScreen) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(p0: InterstitialAd) {
        screen.chooserAd = p0
        screen.chooserAd?.fullScreenContentCallback = AdFullScreenCallback(this)
    }
}
