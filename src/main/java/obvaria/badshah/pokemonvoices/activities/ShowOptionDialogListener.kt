/*
 * Handles the confirm click of a server-and-quality dialog on MoviesListActivity. Once both
 * choices are made, it dismisses the dialog, stores a new MoviesDownload task in the activity's
 * static slot, and then either routes the selected episode URL straight away or first tries an
 * interstitial ad. Routing goes by URL content: mediafire or photos share links go to the download
 * task, digiboxx file-info links go to extractUrlFromDiggi, and anything else goes to playVideo.
 * Without the ad restriction, the order is an AdMob ad already loaded, then a loaded Facebook
 * interstitial, then Unity Ads, and direct routing only when none of them is ready.
 */
package obvaria.badshah.pokemonvoices.activities

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.unity3d.ads.UnityAds

import kotlin.jvm.internal.Ref

import obvaria.badshah.pokemonvoices.R

class ShowOptionDialogListener(
    val moviesListActivity: MoviesListActivity,
    val isServerSelected: Ref.BooleanRef,
    val dialog: Dialog
) : View.OnClickListener {
    /**
     * The server is checked first and the quality second, and each failure shows its own toast;
     * isServerSelected is a Ref read through element at click time, so a selection made after this
     * listener was built is still seen.
     */
    override fun onClick(v: View?) {
        if (isServerSelected.element) {
            if (moviesListActivity.isQualitySelected) {
                dialog.dismiss()
                moviesListActivity.viewOnline = true
                // A new task is built on every confirmed click and kept in the static
                // downloadTask4Movies, so every branch below, including the ones run after a
                // delay, executes this same instance.
                MoviesListActivity.downloadTask4Movies = MoviesDownload(moviesListActivity.fileName,
                    moviesListActivity.fileSize,
                    moviesListActivity.findViewById(R.id.rvMovies),
                    moviesListActivity,
                    moviesListActivity,
                    moviesListActivity.listOfVideoNames,
                    moviesListActivity.listOfVideoFiles)
                // When restrictsADS is set, no ad is tried: the loader is shown and the URL is
                // routed at once.
                if (SplashScreen.restrictsADS) {
                    MoviesListActivity.moviesGiliLoader!!.visibility = View.VISIBLE
                    // This routing rule repeats in each direct path; a plain stream link, for
                    // example, matches neither the download-host test nor the digiboxx test, so it
                    // goes to playVideo.
                    if (moviesListActivity.episodeUrl.contains("mediafire") || moviesListActivity.episodeUrl.contains(
                            "https://photos.app.goo"
                        )
                    )
                        MoviesListActivity.downloadTask4Movies?.execute(moviesListActivity.episodeUrl)
                    else if (moviesListActivity.episodeUrl.contains("https://app.digiboxx.com/file-info?id")) moviesListActivity.extractUrlFromDiggi(
                        moviesListActivity.episodeUrl)
                    else
                        moviesListActivity.playVideo(moviesListActivity.episodeUrl)
                } else {
                    // If an AdMob ad is already loaded at click time, the clDinoCoinMovy overlay
                    // is shown for 7000 ms before anything else happens.
                    if (moviesListActivity.moviesAd != null) {
                        moviesListActivity.findViewById<ConstraintLayout>(
                                R.id.clDinoCoinMovy).visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed({
                            // moviesAd is read again when the delay ends, so a value changed
                            // during those 7000 ms decides which branch runs.
                            if (moviesListActivity.moviesAd != null) {
                                // Dismissal is handled by the callback InterstitialLoadCallback set
                                // on this ad: it hides clDinoCoinMovy, drops the used ad and routes
                                // fbAddMoviesURL (the selected link) by its host.
                                moviesListActivity.moviesAd!!.show(moviesListActivity)
                            } else {//IF ADMOB ADS IS NULL, RUNS FACEBOOK ADS
                                // Check if interstitialAd has been loaded successfully
                                if (moviesListActivity.moviesFbInterstitialAd == null || !moviesListActivity.moviesFbInterstitialAd!!.isAdLoaded) {
                                    // A new AdMob load is started before the other networks are
                                    // tried.
                                    moviesListActivity.loadAdMobAds()
                                    //If Facebook ad isn't ready yet, shows Unity Ads..
                                    if (UnityAds.isReady("ChooserScreen")) {
                                        // Use UnityAds addListener method for listening to unity ad events
                                        Log.e("BADSHAH", "unityAds runs..")
                                        // The activity's Unity listener is registered before the
                                        // ad shows; in this delayed branch the Unity ad starts
                                        // 11000 ms after the click (7000 plus 4000), with the
                                        // overlay visible the whole time.
                                        UnityAds.addListener(moviesListActivity.unityAdsListener)
                                        moviesListActivity.findViewById<ConstraintLayout>(
                                                R.id.clDinoCoinMovy).visibility =
                                            View.VISIBLE
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            { UnityAds.show(moviesListActivity, "ChooserScreen") },
                                            4000
                                        )
                                    } else {
                                        // When no ad is ready, a Facebook load is started and the
                                        // content is routed immediately behind the loader.
                                        moviesListActivity.loadFBAds()
                                        Log.e("BADSHAH", "FB Ad not loaded yet..")
                                        MoviesListActivity.moviesGiliLoader!!.visibility =
                                            View.VISIBLE
                                        if (moviesListActivity.episodeUrl.contains("mediafire") || moviesListActivity.episodeUrl.contains(
                                                "https://photos.app.goo"
                                            )
                                        )
                                            MoviesListActivity.downloadTask4Movies?.execute(
                                                moviesListActivity.episodeUrl
                                            )
                                        else if (moviesListActivity.episodeUrl.contains("https://app.digiboxx.com/file-info?id")) moviesListActivity.extractUrlFromDiggi(
                                            moviesListActivity.episodeUrl)
                                        else
                                            moviesListActivity.playVideo(moviesListActivity.episodeUrl)
                                    }
                                } else {
                                    // A loaded Facebook interstitial is shown without the loader
                                    // or overlay, and this listener does no routing after it.
                                    moviesListActivity.moviesFbInterstitialAd!!.show()
                                }
                            }
                        }, 7000)
                    } else {
                        // When no AdMob ad exists at click time, the same fallback chain runs
                        // immediately instead of after 7000 ms.
                        moviesListActivity.loadAdMobAds()
                        // Check if interstitialAd has been loaded successfully
                        if (!moviesListActivity.moviesFbInterstitialAd!!.isAdLoaded) {
                            //If Facebook ad isn't ready yet, shows Unity Ads..
                            if (UnityAds.isReady("ChooserScreen")) {
                                // Use UnityAds addListener method for listening to unity ad events
                                Log.e("BADSHAH", "unityAds runs..")
                                UnityAds.addListener(moviesListActivity.unityAdsListener)
                                moviesListActivity.findViewById<ConstraintLayout>(
                                        R.id.clDinoCoinMovy).visibility = View.VISIBLE
                                // Here the Unity ad starts 4000 ms after the click, with
                                // clDinoCoinMovy shown in the meantime.
                                Handler(Looper.getMainLooper()).postDelayed(
                                    { UnityAds.show(moviesListActivity, "ChooserScreen") },
                                    4000
                                )
                            } else {
                                moviesListActivity.loadFBAds()
                                Log.e("BADSHAH", "FB Ad not loaded yet..")
                                // The loader becomes visible before routing, just as in the
                                // restricted path.
                                MoviesListActivity.moviesGiliLoader!!.visibility = View.VISIBLE
                                if (moviesListActivity.episodeUrl.contains("mediafire") || moviesListActivity.episodeUrl.contains(
                                        "https://photos.app.goo"
                                    )
                                )
                                    MoviesListActivity.downloadTask4Movies?.execute(moviesListActivity.episodeUrl)
                                else if (moviesListActivity.episodeUrl.contains("https://app.digiboxx.com/file-info?id")) moviesListActivity.extractUrlFromDiggi(
                                    moviesListActivity.episodeUrl)
                                else
                                    moviesListActivity.playVideo(moviesListActivity.episodeUrl)
                            }
                        } else {
                            // As in the delayed branch, showing the Facebook interstitial is the
                            // last step here; routing the URL is left to code outside this
                            // listener.
                            moviesListActivity.moviesFbInterstitialAd!!.show()
                        }
                    }
                }
            } else
                Toast.makeText(moviesListActivity, "Select the streaming quality..", Toast.LENGTH_SHORT)
                    .show()
        } else
            Toast.makeText(moviesListActivity, "Select the server first..", Toast.LENGTH_SHORT).show()
    }
}
