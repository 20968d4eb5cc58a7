/*
 * Stores each loaded interstitial on the activity and attaches AdDismissCallback, which reaches
 * that same activity through this callback's activity field.
 */
package obvaria.badshah.pokemonvoices.activities

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdLoadCallback(val activity: EpisodesListActivity): InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        activity.episodesAd = interstitialAd
        activity.episodesAd?.fullScreenContentCallback = AdDismissCallback(this)
    }
}
