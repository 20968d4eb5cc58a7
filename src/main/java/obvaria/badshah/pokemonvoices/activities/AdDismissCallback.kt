/*
 * Runs after the user dismisses an interstitial on the episodes screen, then opens the episode
 * that was waiting. A non-empty fbAddEpisodeUrl is sent by its text to the download task, to
 * extractUrlFromDiggi or to playVideo. Otherwise videoToPlay is marked seen and passed to
 * ExoVideoPlayer.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.FullScreenContentCallback
import obvaria.badshah.pokemonvoices.R

class AdDismissCallback(private val callback: AdLoadCallback) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()

        callback.activity.apply { 
            // ShowAdRunnable shows episodesAd only while it is non-null, so clearing it keeps the
            // dismissed ad from showing again.
            episodesAd = null
            findViewById<ConstraintLayout>(R.id.clDinoCoinEpisode).visibility = View.GONE
            if (fbAddEpisodeUrl.isNotEmpty()) {
                episodesGiliLoader!!.visibility = View.VISIBLE

                if (fbAddEpisodeUrl.contains("mediafire") || fbAddEpisodeUrl.contains("https://photos.app.goo")) {
                    EpisodesListActivity.downloadTask4Episodes?.execute(fbAddEpisodeUrl)
                } else if (fbAddEpisodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                    extractUrlFromDiggi(fbAddEpisodeUrl)
                } else {
                    playVideo(fbAddEpisodeUrl)
                }
            } else {
                Log.e("VOICES_APP", "unity Interstitial ad CLosed.")
                val intent = Intent(this, ExoVideoPlayer::class.java)
                intent.putExtra("VideoUrl", videoToPlay)
                addVideoInSeenList()
                startActivity(intent)
            }
        }
    }

}
