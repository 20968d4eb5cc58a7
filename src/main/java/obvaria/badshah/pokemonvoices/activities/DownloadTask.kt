/*
 * Downloads the file at the URL passed as the first parameter into the app's private files
 * directory, under the name held in PokemonDetails.asyncFileName, and reports percentage progress
 * to the shared progress bar and title. The task shares static state kept in the PokemonDisplay
 * and PokemonDetails companions. exceptionOccurred is reset in onPreExecute, set in doInBackground
 * on failure, and read by onPostExecute to decide whether the success path runs. On failure the
 * partly written file is deleted, and a main-thread post hides the loading views, unlocks clicks
 * and ends any fake drag. loadAdMobAds runs separately and is called by the type click listeners:
 * it loads an interstitial into pokeDisplayAd, and dismissing that ad starts the pokeByType
 * activity.
 */
package obvaria.badshah.pokemonvoices.activities

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.lockViewClicking
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.zoomOut
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clDinoCoinDisplay
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.appContext
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.loadTitle
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.myViewPager
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.ninjaLoading
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.ninjaTxt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pBar
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeByType
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeDisplayAd
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The type click listeners reuse mActivity to show the interstitial and mContext to start
 * activities and load ads.
 */
class DownloadTask(val mActivity: Activity, val mContext: Context) : AsyncTask<String, Int, String>() {

    companion object{
        /**
         * Held in the companion, so every instance shares it; it is null until the first
         * onPreExecute, and onPostExecute treats null like a failure because it tests for false.
         */
        var exceptionOccurred: Boolean? = null
    }


    /**
     * The load is asynchronous, so this returns before any ad exists. Only onAdLoaded is
     * overridden here; it stores the ad in pokeDisplayAd and attaches the dismissal callback.
     */
    fun loadAdMobAds() {

        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(mContext, Urls.pokeDisplayAD, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {

                pokeDisplayAd = interstitialAd
                pokeDisplayAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Clearing pokeDisplayAd makes each loaded ad show once, and the listeners'
                    // null check then loads a fresh one. Starting pokeByType here is how the user
                    // reaches the type screen after an ad.
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        pokeDisplayAd = null
                        clDinoCoinDisplay!!.visibility  = View.GONE
                        Log.e("BADSHAH", "Admob Interstitial ad CLosed.")
                        mContext.startActivity(pokeByType)
                    }
                }
            }
        })


    }

    override fun onPreExecute() {
        super.onPreExecute()
        Log.w("BADSHAH", "All Set ready to download")
        // Reset before each run so that a failure in an earlier run does not block this run's
        // success path in onPostExecute.
        exceptionOccurred = false
    }

    override fun doInBackground(vararg params: String?): String {
        // Kept outside the try so that the catch closes what was opened.
        var inStream: BufferedInputStream? = null
        var outStream: FileOutputStream? = null
        try {
            // If asyncFileName is null, !! throws here, and the catch handles that like any other
            // download failure.
            val fileName: String = PokemonDetails.asyncFileName!!
            Log.w("BADSHAH", "File name Check: $fileName")

            val url = URL(params[0])
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()

            // Content length is -1 when the server does not send it
            val lengthOfFile: Int = connection.contentLength
            Log.w("BADSHAH", "Size of File: $lengthOfFile")

            val privateDir: File? = appContext?.filesDir

            // Creates the files directory when it is missing, before the output file is opened
            // inside it.
            if (!privateDir?.exists()!!) {
                privateDir.mkdir()
            }

            // The catch block rebuilds this same path from filesDir and asyncFileName so it can
            // delete it.
            val outputFile = File(privateDir, PokemonDetails.asyncFileName.toString())
            inStream = BufferedInputStream(connection.inputStream, 8192)
            val data = ByteArray(1024)
            var total: Long = 0
            var count = 0
            outStream = FileOutputStream(outputFile)

            // Each read returns up to 1024 bytes and returns -1 at end of stream, and only the
            // count actually read is written.
            while (inStream.read(data).also { count = it } != -1) {
                total += count.toLong()
                outStream.write(data, 0, count)

                // Example: 256,000 of 512,000 bytes gives 100*256000/512000 = 50; with an unknown
                // length, 10,500,000 bytes against the assumed size also gives 50.
                if (lengthOfFile > 0) {
                    publishProgress((100 * total / lengthOfFile).toInt())
                } else {
                    // Unknown length: progress is measured against an assumed size
                    publishProgress((100 * total / 21000000.0).toInt())
                }
            }

            // These closes cover the success path only; when an exception is thrown before this
            // point, the catch closes both streams instead.
            outStream.flush()
            inStream.close()
            outStream.close()


        } catch (e: Exception) {
            Log.w("BADSHAH", "Hmmm Leats see the Exception: $e")
            inStream?.close()
            outStream?.close()
            // Read by onPostExecute, which then skips the "Loaded" title, the unlock and the
            // zoomOut animation.
            exceptionOccurred = true
            // Passes through onProgressUpdate, which resets the progress bar to 0.
            publishProgress(0)

            // Removes the partly written file so that no incomplete file remains under that name.
            val f = File("${appContext?.filesDir}/${PokemonDetails.asyncFileName}")
            if (f.exists()) {
                f.delete()
                Log.w("BADSHAH", "File Deleted Successfully.")
            }


            // doInBackground runs on a worker thread, so the toast and the view changes are posted
            // to the main looper.
            Handler(appContext?.mainLooper!!).post {
                Toast.makeText(appContext, "Server is Busy!\nTry after some time..", Toast.LENGTH_LONG).show()
                ninjaLoading?.visibility = View.GONE
                ninjaTxt?.visibility = View.GONE
                lockViewClicking = false

                // Ends a fake drag still in progress on the pager. If endFakeDrag throws, it
                // begins a new drag and ends it; a second failure is only logged.
                if (myViewPager != null && myViewPager!!.isFakeDragging) {

                    try {
                        myViewPager!!.endFakeDrag()
                    } catch (e: Exception) {
                        Log.w("BADSHAH", "EndFakeDrag ka exception aya: $e")
                        try {
                            myViewPager?.beginFakeDrag()
                            myViewPager!!.endFakeDrag()
                        } catch (e: Exception) {
                            Log.w("BADSHAH", "Phise EndFakeDrag ka exception aya: $e")
                        }
                    }
                }
            }

        }

        // The same string is returned on failure too, so the outcome is carried only by
        // exceptionOccurred.
        return "Download Complete!"
    }

    /**
     * Runs on the main thread with the values from publishProgress, where values[0] is the
     * percentage computed in doInBackground.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        pBar?.progress = values[0]!!
        loadTitle?.text = "Loading"
        loadTitle?.setTextColor(Color.parseColor("#ffa500"))
    }

    /**
     * Runs on the main thread after doInBackground. On success it marks the load done, unlocks
     * clicks and plays zoomOut on ninjaLoading; OnPostExecuteAnimationListener continues from there.
     */
    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)

        if (exceptionOccurred == false) {
            Log.w("BADSHAH", "Download Completed")
            loadTitle?.text = "Loaded"
            loadTitle?.setTextColor(Color.parseColor("#228B22"))
            lockViewClicking = false


            ninjaLoading?.startAnimation(zoomOut)
            // The listener is attached after the animation starts, and it receives this task.
            zoomOut?.setAnimationListener(OnPostExecuteAnimationListener(this))
        }

    }

}
