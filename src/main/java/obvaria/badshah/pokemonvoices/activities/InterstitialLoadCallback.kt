/*
 * Once an interstitial ad loads, this stores it on the activity and attaches a callback. After the
 * ad is closed, or fails to show, the callback clears the ad, requests the next one and continues
 * to the video the user picked. With fbAddMoviesURL set, the loader is shown and the URL is routed
 * by what it contains: some hosts go to the stored download task, file-info links go to
 * extractUrlFromDiggi, and anything else goes to playVideo. Without it, videoFiletoPlay is marked
 * seen and opened directly in the player.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import obvaria.badshah.pokemonvoices.R

class InterstitialLoadCallback (private val activity: MoviesListActivity) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        activity.moviesAd = interstitialAd
        activity.moviesAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent()
                // Cleared first, so the show runnable cannot show this spent ad again before a new
                // one loads.
                activity.moviesAd = null
                // The next AdMob ad is requested at once, so a later click can show it.
                activity.loadAdMobAds()
                val ourDino = activity.findViewById<ConstraintLayout>(R.id.clDinoCoinMovy)
                ourDino.visibility = View.GONE
                if(activity.fbAddMoviesURL.isNotEmpty()){
                    MoviesListActivity.moviesGiliLoader!!.visibility = View.VISIBLE
                    if (activity.fbAddMoviesURL.contains("mediafire") || activity.fbAddMoviesURL.contains("https://photos.app.goo")) {
                        MoviesListActivity.downloadTask4Movies?.execute(activity.fbAddMoviesURL)
                    } else if(activity.fbAddMoviesURL.contains("https://app.digiboxx.com/file-info?id")){
                        activity.extractUrlFromDiggi(activity.fbAddMoviesURL)
                    } else {
                        activity.playVideo(activity.fbAddMoviesURL)
                    }
                } else {
                    Log.e("VoicesApp", "moPub Interstitial ad CLosed.")
                    // This path skips the loader and the URL checks and uses the file chosen
                    // earlier.
                    val i = Intent(activity, ExoVideoPlayer::class.java)
                    i.putExtra("VideoUrl", activity.videoFiletoPlay)
                    activity.addVideoInSeenList()
                    activity.startActivity(i)
                }
            }

            // A failed show goes on to playback the same way as a closed ad.
            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                onAdDismissedFullScreenContent()
            }
        }
    }
}
