/*
 * Click handler for the confirm button of an episode options dialog in EpisodesListActivity. It
 * proceeds only when a server (the shared BooleanRef) and a quality are both selected, and
 * otherwise toasts which choice is missing. Once both are set, it dismisses the dialog, sets
 * viewOnline, builds an EpisodesDownload task from the activity's file and list state, and then
 * either starts the episode or shows an ad first. Starting means running that task for some hosts,
 * resolving a file-info link through extractUrlFromDiggi, or handing the URL to playVideo.
 */
package obvaria.badshah.pokemonvoices.activities

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.unity3d.ads.UnityAds

import kotlin.jvm.internal.Ref

import obvaria.badshah.pokemonvoices.R

/**
 * The BooleanRef is read at click time, so a server chosen after this listener was built still
 * counts.
 */
internal class OptionDialogClickListener(val activity: EpisodesListActivity, private val isServerSelected: Ref.BooleanRef, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        if (isServerSelected.element) {
            if (activity.isQualitySelected) {
                dialog.dismiss()
                activity.viewOnline = true
                // Built on every confirmed click, but this code executes it only in the branches
                // that start the episode without an ad.
                EpisodesListActivity.downloadTask4Episodes = EpisodesDownload(activity.fileName,
                        activity.fileSize, activity.findViewById(R.id.rv_4_episodes),
                        activity, activity, activity.listOfVideoNames, activity.listOfVideoFiles)
                // With ads restricted, the loader shows and the episode starts at once.
                if (SplashScreen.restrictsADS) {
                    activity.episodesGiliLoader!!.visibility = View.VISIBLE
                    // URLs from these two hosts go through the download task, while file-info
                    // links are resolved first and any other URL plays directly.
                    if (activity.episodeUrl.contains("mediafire") || activity.episodeUrl.contains("https://photos.app.goo")) {
                        if (EpisodesListActivity.downloadTask4Episodes != null) {
                            EpisodesListActivity.downloadTask4Episodes!!.execute(activity.episodeUrl)
                        }
                    } else if (activity.episodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                        activity.extractUrlFromDiggi(activity.episodeUrl)
                    } else {
                        activity.playVideo(activity.episodeUrl)
                    }
                } else if (activity.episodesAd != null) {
                    activity.findViewById<ConstraintLayout>(R.id.clDinoCoinEpisode).visibility = View.VISIBLE
                    // The AdMob ad is shown 7 s after the coin overlay becomes visible.
                    Handler(Looper.getMainLooper()).postDelayed(ShowAdRunnable(this), 7000)
                } else {
                    // With no AdMob ad held, a reload is requested. A loaded Facebook ad is shown
                    // next, or else the Unity "ChooserScreen" placement after a 4-second coin
                    // overlay.
                    activity.loadAdMobAds()
                    if (activity.episodesFbInterstitialAd!!.isAdLoaded) {
                        activity.episodesFbInterstitialAd!!.show()
                    } else if (UnityAds.isReady("ChooserScreen")) {
                        Log.e("BADSHAH", "unityAds runs..")
                        // The activity's listener is attached before the delayed show so it
                        // receives that ad's events.
                        UnityAds.addListener(activity.unityAdsListener)
                        activity.findViewById<ConstraintLayout>(R.id.clDinoCoinEpisode).visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed({ UnityAds.show(activity, "ChooserScreen") }, 4000)
                    } else {
                        // When no ad is ready, the Facebook ad is reloaded and the episode starts
                        // directly, the same way as the ads-restricted branch.
                        activity.loadFBAds()
                        Log.e("BADSHAH", "FB Ad not loaded yet..")
                        activity.episodesGiliLoader!!.visibility = View.VISIBLE
                        if (activity.episodeUrl.contains("mediafire") || activity.episodeUrl.contains("https://photos.app.goo")) {
                            if (EpisodesListActivity.downloadTask4Episodes != null) {
                                EpisodesListActivity.downloadTask4Episodes!!.execute(activity.episodeUrl)
                            }
                        } else if (activity.episodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                            activity.extractUrlFromDiggi(activity.episodeUrl)
                        } else {
                            activity.playVideo(activity.episodeUrl)
                        }
                    }
                }
            } else {
                // A server is chosen but no quality yet.
                Toast.makeText(activity, "Select the streaming quality..", Toast.LENGTH_SHORT).show()
            }
        } else {
            // No server is chosen yet, so the quality is not checked.
            Toast.makeText(activity, "Select the server first..", Toast.LENGTH_SHORT).show()
        }
    }
}
