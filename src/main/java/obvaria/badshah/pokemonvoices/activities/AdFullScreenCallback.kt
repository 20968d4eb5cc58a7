/*
 * Runs when a loaded AdMob interstitial is closed: it tidies up the SplashScreen and then opens
 * the screen held in customIntent. AdMobLoadCallback attaches it and reaches the screen through
 * its own screen property.
 */
package obvaria.badshah.pokemonvoices.activities

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.FullScreenContentCallback
import com.unity3d.ads.UnityAds
import obvaria.badshah.pokemonvoices.R

internal class AdFullScreenCallback(private val listener: AdMobLoadCallback)
    : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        UnityAds.removeListener(listener.screen.unityAdsListener)
        // Clearing chooserAd drops the interstitial that was just shown, since an AdMob
        // interstitial can be shown only once.
        listener.screen.chooserAd = null
        listener.screen.findViewById<ConstraintLayout>(R.id.clDinoCoinSplash).visibility = View.GONE
        // Queues a fresh Unity ad for the ChooserScreen placement before navigating away.
        UnityAds.load("ChooserScreen")
        //------------opening the screen held in customIntent
        listener.screen.startActivity(listener.screen.customIntent)
        listener.screen.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

}
