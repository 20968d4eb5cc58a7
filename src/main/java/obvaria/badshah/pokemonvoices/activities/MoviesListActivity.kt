/*
 * Shows the movie list for the language passed in the "language" extra, and plays or downloads a
 * movie when one is clicked. On a first run, or when the documents folder holds neither 9 nor 10
 * entries, it fetches nine JSON files one after another. The chain is driven by
 * onJsonFileDownload, and encryptDownloadedFile encrypts each file in place with an AES key kept
 * in prefs. After the last file, loadData scans the app's .mp4 files and the seen set, and
 * onBuildingString builds the adapter. Playing, streaming and downloading share episodeUrl,
 * fileName, fbAddMoviesURL, epiPosition and the companion modelData, and run through ad dismissal
 * handlers, view-model observers and onAsyncDownload.
 */
package obvaria.badshah.pokemonvoices.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.GsonBuilder
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.security.SecureRandom
import java.util.HashMap
import java.util.HashSet
import java.util.Random

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

import obvaria.badshah.pokemonvoices.ProgressBarData
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.activities.authDownloader.responseModel.AuthDigiResponseModel
import obvaria.badshah.pokemonvoices.adapters.MoviesAdapterEnglish
import obvaria.badshah.pokemonvoices.adapters.MoviesAdapterHindi
import obvaria.badshah.pokemonvoices.adapters.QualityAdapter
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener
import obvaria.badshah.pokemonvoices.interfaces.DigiAuthDownloadListener
import obvaria.badshah.pokemonvoices.interfaces.DownloadCompleteListener
import obvaria.badshah.pokemonvoices.interfaces.EpisodeDeleteListener
import obvaria.badshah.pokemonvoices.interfaces.EpisodesListener
import obvaria.badshah.pokemonvoices.interfaces.QualitySelectListener
import obvaria.badshah.pokemonvoices.interfaces.ResultListener
import obvaria.badshah.pokemonvoices.interfaces.SeenIconRemoveListener
import obvaria.badshah.pokemonvoices.interfaces.StingBuilderListener
import obvaria.badshah.pokemonvoices.models.moviesDataModel.MoviesDataResponseModel
import obvaria.badshah.pokemonvoices.models.qualitiesModel.Qualities
import obvaria.badshah.pokemonvoices.stringExtractor.JsonExtractor
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

/**
 * The activity implements every listener interface itself and passes itself as `this` to the
 * downloaders, the JSON extractor and the adapters, so all their callbacks land in the methods
 * below.
 */
class MoviesListActivity : BaseActivity(), DownloadCompleteListener, StingBuilderListener,
    AsyncListener, ResultListener, EpisodesListener, EpisodeDeleteListener, SeenIconRemoveListener,DigiAuthDownloadListener,QualitySelectListener {
    /**
     * Set to this activity in onCreate and handed to JsonExtractor in loadData.
     */
    private lateinit var stringBuilderListener: StingBuilderListener
    /**
     * Reassigned to this activity before each JSON download chain; it is passed to every
     * JsonDownloader built here.
     */
    private lateinit var downloadListener: DownloadCompleteListener
    private var circularProgresssBar: ProgressBar? = null
    private var filesDownloadProgress: ProgressBarData? = null
    private var progressTxt: TextView? = null
    /**
     * Absolute path of the app's external documents folder. The downloaded JSON files are read,
     * encrypted and rewritten there, so it must be set before encryptDownloadedFile runs.
     */
    private var relativePath = ""
    private lateinit var digiAuthDownloadListener: DigiAuthDownloadListener
    val getContentViewModel: GetContentViewModel by viewModel()
    /**
     * True when this opening only refreshes the movies file. It comes from the "update" extra or
     * the random draw in onCreate, and downloadJsonFiles clears it for a full chain. While true,
     * every saved or failed encryption reloads the list.
     */
    private var deleteAndUpdate = false
    /**
     * Names of movies the user has watched, stored without the .mp4 extension. It is loaded from
     * seenUnseenPrefs in loadData and written back whole by addVideoInSeenList and onRemove.
     */
    private var seenVideoNames = HashSet<String>()
    /**
     * File names ending in .mp4, matched case-insensitively, found in filesDir. A movie counts as
     * downloaded when its name plus ".mp4" is in this list.
     */
    var listOfVideoNames = arrayListOf<String>()
    var listOfVideoFiles = arrayListOf<File>()
    /**
     * The link currently being fetched: a JSON source URL during the chain, or the link picked in
     * the quality list. onAsyncDownload compares it with the Urls constants to choose a fallback.
     */
    var episodeUrl = ""
    /**
     * File name for the current download: a JSON file name during the chain, or the clicked
     * movie's name. The dataResponse observer builds its new task with this name.
     */
    var fileName = ""
    // Set once the file host lookup for the chosen video has logged in afresh: a lookup that fails
    // after that ends the attempt.
    var loginTried = false
    /**
     * Set by the back-press dialog after the download task is cancelled, so the fail branch of
     * onAsyncDownload then skips its "Server is Busy" toast.
     */
    private var exit = false
     var fileSize = 0
    var videoFiletoPlay = ""
    /**
     * The link to act on once an ad is dismissed. When empty, the dismissal handlers play the
     * local file in videoFiletoPlay instead.
     */
    var fbAddMoviesURL = ""
    /**
     * Set by the download button so the dataResponse observer rebuilds a MoviesDownload rather
     * than a JsonDownloader. The observer resets it once used.
     */
    private var downloadingVideo = false
    /**
     * Chooses stream or download when a resolved link comes back: true plays the link in
     * ExoVideoPlayer, false runs the download task on it.
     */
    var viewOnline = false
    val qualityList= arrayListOf<Qualities>()
    var qualitySelectListener: QualitySelectListener? = null
    /**
     * Only the download button checks this: it refuses to start until a quality chip has been
     * picked for the chosen server.
     */
    var isQualitySelected=false
    var rvQuality: RecyclerView? = null
    private var downloadTaskAuthFile: AsyncTask<String, Int, String>? = null
    var moviesFbInterstitialAd: com.facebook.ads.InterstitialAd? = null
    var moviesAd: InterstitialAd? = null
    var unityAdsListener: IUnityAdsListener? = null
    /**
     * These companion fields are shared by every instance and outlive the activity. They carry
     * over when the cvWhoViewMe card restarts the screen, and the adapters read the listeners from
     * here.
     */
    companion object {
        var languageSelected = ""
        var mAdapterHindi: MoviesAdapterHindi? = null
        var mAdapterEnglish: MoviesAdapterEnglish? = null
        var downloadTask4Movies: AsyncTask<String, Int, String>? = null
        /**
         * Row index of the last clicked movie. addVideoInSeenList and onAsyncDownload use it to
         * index the movie list of the current language, so a click must come before those.
         */
        var epiPosition: Int? = null
        /**
         * True while a movie or JSON file is downloading. onBackPressed asks before leaving while
         * it is set.
         */
        var isDownloadActive = false
        var modelData: MoviesDataResponseModel? = null
        var moviesListLoader: ImageView? = null
        var moviesGiliLoader: ImageView? = null
        var seenIconRemoveListener: SeenIconRemoveListener? = null
        var episodesDeleteListener: EpisodeDeleteListener? = null
        var episodesListener: EpisodesListener? = null
    }

    /**
     * With no download running, back works as normal. Otherwise a dialog offers to cancel, and on
     * "yes" it deletes the partial filesDir/<fileName>.mp4 before leaving.
     */
    override fun onBackPressed() {
        if (!isDownloadActive) {
        super.onBackPressed()
        }
        else if (isDownloadActive) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Downloading is Active!\nDo you want to Cancel?")
            builder.setCancelable(false)
            builder.setPositiveButton("yes") { dialog, which ->
                exit = true
                downloadTask4Movies?.cancel(true)
                // Leaving and cleanup happen only if cancel actually marked the task cancelled;
                // otherwise the dialog stays open.
                if (downloadTask4Movies?.isCancelled!!){
                    val file: File = File(this.filesDir.toString() + "/" + fileName+".mp4")
                    if (file.exists()) {
                        file.delete()
                        Log.w("BADSHAH","File Deleted Successfully from backPressed.")
                    }
dialog.cancel()
                    dialog.dismiss()
                    super.onBackPressed()
                    // Resets the JSON download progress indicator to 0.
                    filesDownloadProgress?.doTheMagic(0)
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                }
            }
            builder.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            builder.create()
            builder.show()
        }
        // These two lines run as soon as the dialog is shown, not after the user's choice, and
        // also on a normal back.
        UnityAds.removeListener(unityAdsListener)
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movies_list)
        window?.statusBarColor = Color.BLACK
        stringBuilderListener = this
        downloadListener = this
        episodesListener = this
        episodesDeleteListener=this
        seenIconRemoveListener=this
        digiAuthDownloadListener=this
        qualitySelectListener=this
        // The "language" extra is required, because !! throws without it. Only "english" and
        // "hindi" get their own list handling further down.
        languageSelected = intent.getStringExtra("language")!!
        relativePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        filesDownloadProgress = ProgressBarData(this)
        // This listing is taken before the permission check, and its entry count decides below
        // between the full chain, an update and a plain load.
        val files = File(relativePath).listFiles()
        moviesListLoader = findViewById(R.id.loading)
        moviesGiliLoader=findViewById(R.id.giliLoader)
        // The Facebook ad object must exist before loadFBAds, which dereferences it with !!.
        moviesFbInterstitialAd =
            com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID")
        // Observers are attached before any download starts, so fallback link lookups, Digi
        // results and login results always have a receiver.
        observerHit()
        loadAdMobAds()
        loadFBAds()
        loadUnityAds()
        // An update can be requested by the caller, for example the cvWhoViewMe restart below, or
        // by the random draw that follows.
        deleteAndUpdate = intent.getBooleanExtra("update", false)

        progressTxt = findViewById(R.id.tvProgress)
        circularProgresssBar = findViewById(R.id.circularProgressBar)

        Glide.with(this
        ).load(R.drawable.source
        ).fitCenter().into(moviesListLoader!!)

        Glide.with(this
        ).load(R.drawable.ninja_loading01
        ).fitCenter().into(moviesGiliLoader!!)

        // A res URI whose path is the drawable id, so Fresco can load and autoplay the animated
        // dinoCoin image.
        val imageUri = Uri.Builder()
            .scheme("res")
            .path(R.drawable.coin_dino.toString()).build()

        val draweeController: DraweeController = Fresco.newDraweeControllerBuilder()
            .setUri(imageUri)
            .setAutoPlayAnimations(true)
            .build()
        val img = findViewById<SimpleDraweeView>(R.id.dinoCoin)
        img?.controller = draweeController
        // nextInt(42)+1 gives 1 to 42. Three of those values (11, 21, 39) force an update, which
        // is 3 chances in 42 on each opening.
        var myLuckyNumber = Random().nextInt(42) +1
        Log.e("BADSHAH", "lets check the random no.: "+myLuckyNumber)

        if (myLuckyNumber ==11 || myLuckyNumber ==21 || myLuckyNumber ==39){
            deleteAndUpdate = true
        }

        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.w("BADSHAH", "Premission is granted already")
            val pchFolder = File("sdcard/PokemonVoices Download")
            if (!pchFolder.exists()) {
                pchFolder.mkdir()
            }
            // Any count other than 9 or 10 runs a full download. For example, an empty folder on
            // first install gives 0. A new key replaces the stored one first, so every file in the
            // new chain is encrypted under that one key.
            if (files!!.size != 9 && files.size != 10 ) {
                progressTxt!!.text ="0%"
                circularProgresssBar!!.visibility = View.VISIBLE
                progressTxt!!.visibility=View.VISIBLE
                val key = generateSecretKey()
                saveSecretKey(key!!)
                downloadJsonFiles()
            } else if (deleteAndUpdate) {
                    if (File(relativePath+"/Meta\$\$%3002%**lassan((((Data)))).acc").exists()){
                        updateJsonFiles()
                    }
            } else {
                // The refresh card is shown only on a plain load, not after a download or update.
                val cwComming = findViewById<CardView>(R.id.cvWhoViewMe)
                cwComming.visibility = View.VISIBLE
                loadData()
            }
        }
        else {
            Log.w("BADSHAH", "Premission is revoked and need to grant")
            // Request code 105 is handled in onRequestPermissionsResult, which repeats the count
            // check above but has no update branch.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 105
            )
        }
        // Restarts this screen with update=true, with no transition animation. The next onCreate
        // then takes the update branch if the folder holds 9 or 10 entries.
        findViewById<CardView>(R.id.cvWhoViewMe).setOnClickListener {
            finish()
            overridePendingTransition(0,0)
            intent.putExtra("update",true)
            startActivity(intent)
            overridePendingTransition(0,0)
        }
    }

    /**
     * Also called from the movie click path when no AdMob ad is held, so that a fresh one can be
     * ready for the next click.
     */
    fun loadAdMobAds(){
        InterstitialAd.load(
            this,
            Urls.moviesAD,
            AdRequest.Builder().build(),
            // The loaded ad gets its dismissal handler here: it hides clDinoCoinMovy, drops the used
            // ad and goes on with fbAddMoviesURL or videoFiletoPlay.
            InterstitialLoadCallback(this)
        )
    }

    private fun loadUnityAds() {
        // When the Unity ad finishes, it runs the same routing as the Facebook dismissal handler
        // below.
        unityAdsListener = object : IUnityAdsListener {
            override fun onUnityAdsReady(s: String) {
               Log.e("BADSHAH","yes Unity Ad is ready to load...")
            }

            override fun onUnityAdsFinish(s: String, state: UnityAds.FinishState) {
                UnityAds.removeListener(unityAdsListener)
                findViewById<ConstraintLayout>(R.id.clDinoCoinMovy).visibility=View.GONE
                // A non-empty link is routed by its content. Links containing "mediafire" or the
                // photos prefix run downloadTask4Movies, Digi file-info links are resolved through
                // the API, and anything else is streamed directly.
                if (fbAddMoviesURL.isNotEmpty()) {
                    moviesGiliLoader!!.visibility=View.VISIBLE
                    if (fbAddMoviesURL.contains("mediafire") || fbAddMoviesURL.contains("https://photos.app.goo")) {
                        downloadTask4Movies?.execute(fbAddMoviesURL)
                    } else if (fbAddMoviesURL.contains("https://app.digiboxx.com/file-info?id")) {
                        extractUrlFromDiggi(fbAddMoviesURL)
                    } else {
                        playVideo(fbAddMoviesURL)
                    }
                }
                else{
                    // An empty fbAddMoviesURL means a local file was clicked, so videoFiletoPlay
                    // holds its file URI.
                    Log.e("BADSHAH","moPub Interstitial ad CLosed.")
                    val intent = Intent(this@MoviesListActivity, ExoVideoPlayer::class.java)
                    intent.putExtra("VideoUrl", videoFiletoPlay)
                    addVideoInSeenList()
                    startActivity(intent)
                }
                UnityAds.removeListener(unityAdsListener)
            }

            override fun onUnityAdsError(error: UnityAds.UnityAdsError, message: String) {
                Log.e("BADSHAH","got error in unityAd Load::::"+error)
            }
            override fun onUnityAdsStart(s: String) {}
        }
        // Loads the same "ChooserScreen" placement that onEpisodeClickItem checks with isReady and
        // shows.
        UnityAds.load("ChooserScreen")
    }

    fun loadFBAds(){
        moviesFbInterstitialAd!!.loadAd(
            moviesFbInterstitialAd!!.buildLoadAdConfig()
                .withAdListener(object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(p0: Ad?) {

                    }

                    // Routing after the ad closes: fbAddMoviesURL decides between the
                    // mediafire/photos download, a Digi lookup and a direct stream, and an empty
                    // value plays the local file in videoFiletoPlay.
                    override fun onInterstitialDismissed(p0: Ad?) {
                        if (fbAddMoviesURL.isNotEmpty()) {
                            moviesGiliLoader!!.visibility=View.VISIBLE
                            if (fbAddMoviesURL.contains("mediafire") || fbAddMoviesURL.contains("https://photos.app.goo")) {
                                downloadTask4Movies?.execute(fbAddMoviesURL)
                            } else if (fbAddMoviesURL.contains("https://app.digiboxx.com/file-info?id")) {
                                extractUrlFromDiggi(fbAddMoviesURL)
                            } else {
                                playVideo(fbAddMoviesURL)
                            }
                        }else{
                            Log.e("BADSHAH","FB Interstitial ad CLosed.")
                            val intent = Intent(this@MoviesListActivity, ExoVideoPlayer::class.java)
                            intent.putExtra("VideoUrl", videoFiletoPlay)
                            addVideoInSeenList()
                            startActivity(intent)
                        }
                    }

                    override fun onError(p0: Ad?, adError: AdError) {

                    }

                    override fun onAdLoaded(p0: Ad?) {

                    }

                    override fun onAdClicked(p0: Ad?) {

                    }

                    override fun onLoggingImpression(p0: Ad?) {

                    }
                })
                .build()
        )
    }

    private fun observerHit() {
        // View-model errors are only logged. Nothing on screen resets, so a loader shown before
        // the request stays visible.
        getContentViewModel.errorMessage.observe(this) { errorMessage ->
            Log.e("BADSHAH", "Error: $errorMessage")
        }
        getContentViewModel.dataResponse.observe(
            this
        ) { responseBody ->
            responseBody?.let {
                try {
                    // The resolved link is derived from episodeUrl and the body text. episodeUrl
                    // must still hold the link that started the request.
                    var finalURl = googleLinkExtractor(episodeUrl, responseBody.string())
                    Log.e("BADSHAH", "Final URl we GET: " + finalURl)
                    // A fresh task is built for every response, because an AsyncTask can run only
                    // once. If no video download was requested, the response is a JSON fallback
                    // and fileName names the JSON file.
                    downloadTask4Movies = if (!downloadingVideo) {
                        JsonDownloader(fileName, this, downloadListener, this)
                    } else {
                        downloadingVideo = false
                        MoviesDownload(
                            fileName,
                            fileSize,
                            findViewById(R.id.rvMovies),
                            this,
                            this,
                            listOfVideoNames,
                            listOfVideoFiles
                        )
                    }
                    Log.e("BADSHAH", "viewOnline?????:::::" + viewOnline)
                    // When streaming, the task built above is left unexecuted and the link goes
                    // straight to the player.
                    if (viewOnline) {
                        moviesGiliLoader!!.visibility=View.GONE
                        isDownloadActive=false
                        try {
                            val intent = Intent(this, ExoVideoPlayer::class.java)
                            intent.putExtra("VideoUrl", finalURl)
                            addVideoInSeenList()
                            startActivity(intent)
                        } catch (e: Exception) {
                            Log.e("BADSHAH", "Exception Occurred for video Url Sent to play: " + e)
                        }
                    } else {
                        isDownloadActive = true
                        downloadTask4Movies!!.execute(finalURl)
                    }
                } catch (e: Exception) {
                    Log.e("BADSHAH", "Exception Occurred Google Link Extractor: " + e)
                }
            }
        }
        // The Digiboxx lookup result: a "fail" status refreshes the token and retries, otherwise
        // data[0].path_location is streamed or downloaded.
        getContentViewModel.fileResponse.observe(this, DiggiboxResponseObserver(this))

        // The Digiboxx login result: the new token is stored and the lookup retried.
        getContentViewModel.loginResponse.observe(this, DiggiLoginResponseObserver(this))
    }

    private fun updateJsonFiles() {
        // Marks the update for the movie list in the application object before downloading.
        MyApplication.updateFor = "movie"
        relativePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        downloadListener = this
        Toast.makeText(this, "Updating..", Toast.LENGTH_LONG).show()
        // Only the movies file is fetched. deleteAndUpdate is still true, so onJsonFileDownload
        // takes its update branch and the save reloads the list.
        downloadTask4Movies = JsonDownloader(
            "Meta\$\$%3002%**lassan((((Data)))).acc",
            this,
            downloadListener,
            this
        )

        // episodeUrl and fileName are set so that a failed direct attempt maps to
        // Urls.mediafire_moviesUrl in onAsyncDownload, and the observer rebuilds a JsonDownloader
        // under the same name.
        episodeUrl = Urls.moviesUrl
        fileName = "Meta\$\$%3002%**lassan((((Data)))).acc"

        downloadTask4Movies!!.execute(episodeUrl)

    }



    /**
     * Rebuilds the list from local state. It reads the seen set, rescans filesDir for .mp4 files,
     * then starts JsonExtractor on "Movies", with this activity as the listener whose
     * onBuildingString builds the adapter.
     */
    private fun loadData() {
        if (circularProgresssBar!!.visibility == View.VISIBLE) {
            // The hide is posted through runOnUiThread, so it reaches the views on the main thread
            // whichever thread calls loadData.
            runOnUiThread {
                progressTxt!!.visibility = View.GONE
                circularProgresssBar!!.visibility = View.GONE
            }
        }

        // With no stored set, the cast of null throws and is caught, so seenVideoNames keeps its
        // previous contents (empty on first run).
        try {
            seenVideoNames =
                MyApplication.seenUnseenPrefs.getStringSet(PreferenceHelper.Key.seenArray, null) as HashSet<String>
            Log.e("BADSHAH", "lets check the new thing hashSetGetter::::" + seenVideoNames)
            Log.e("BADSHAH", "lets check the count:::" + seenVideoNames.size)
        } catch (e: Exception) {
        }

        // Cleared before the rescan, so repeated loadData calls do not add the same names twice.
        listOfVideoNames.clear()
        listOfVideoFiles.clear()
        try {
            // If listFiles returns null, the !! throws and the catch leaves both lists empty, so
            // no movie shows as downloaded.
            for (f in this.filesDir?.listFiles()!!) {
                if (f.name.contains(".mp4",true) ){
                    listOfVideoNames.add(f.name)
                    listOfVideoFiles.add(f.absoluteFile)
                }
            }
        } catch (e: Exception) {
        }
        // Parse failures inside the extractor are only logged, and the list stays as it was.
        val extractor = JsonExtractor(this, stringBuilderListener)
        try {
            extractor.startExtracting("Movies")
        } catch (e: Exception) {
            Log.e("BADSHAH", "BigTest Exception: $e")
        }
    }

    /**
     * Any language other than "hindi" gets the English adapter, whatever that companion field
     * currently holds. The fall-in animation is replayed on every call.
     */
    private fun setupRecyclerView(): RecyclerView {
        val rvMovies = findViewById<RecyclerView>(R.id.rvMovies)
        rvMovies.layoutManager =
            LinearLayoutManager(rvMovies.context, LinearLayoutManager.VERTICAL, false)
        if (languageSelected == "hindi") {
            rvMovies.adapter = mAdapterHindi
        } else
            rvMovies.adapter = mAdapterEnglish
        rvMovies.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(
                rvMovies.context,
                R.anim.layout_animation_from_bottom
            )
        rvMovies.adapter?.notifyDataSetChanged()
        rvMovies.scheduleLayoutAnimation()
        return rvMovies
    }

    @SuppressLint("SdCardPath")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request 104 only creates the download folder and confirms with a toast.
        if (requestCode == 104) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                Log.w("BADSHAH", "yay permission granted from User")
                val pchFolder = File("sdcard/PokemonVoices Download")
                if (!pchFolder.exists()) {
                    pchFolder.mkdir()
                }
                Toast.makeText(this, "Good to Go!\nNow you can Access.", Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == 105) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                Log.w("BADSHAH", "yay permission granted from User")
                val pchFolder = File("sdcard/PokemonVoices Download")
                if (!pchFolder.exists()) {
                    pchFolder.mkdir()
                }
                // This local relativePath shadows the field. The field was already set in onCreate
                // before the request.
                val relativePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
                val files = File(relativePath).listFiles()
                if (files!!.size != 9 && files.size != 10 ) {
                    progressTxt!!.text ="0%"
                    circularProgresssBar!!.visibility = View.VISIBLE
                    progressTxt!!.visibility=View.VISIBLE
                    val key = generateSecretKey()
                    saveSecretKey(key!!)
                    downloadJsonFiles()
                } else {
                    loadData()
                }
            }
        }
    }

    private fun downloadJsonFiles() {
        relativePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        // A new chain starts at step 1, whatever an earlier chain left in the counter. It is a
        // full chain, not an update, even when this opening drew the update.
        MyApplication.count = 0
        deleteAndUpdate = false
        downloadListener = this
        Toast.makeText(this, "Initializing..", Toast.LENGTH_LONG).show()
        // The first task is held in downloadTask4Movies. episodeUrl and fileName are set to gen1,
        // so a failed direct attempt maps to Urls.mediafire_gen1.
        downloadTask4Movies = JsonDownloader(
            "Meta\$\$%1%**lassan((((Data)))).acc",
            this,
            downloadListener,
            this
            )

        episodeUrl = Urls.gen1
        fileName = "Meta\$\$%1%**lassan((((Data)))).acc"

        downloadTask4Movies!!.execute(episodeUrl)

    }
    /**
     * Drives the nine-file chain. Each call with a count of 1 to 8 encrypts the file just fetched
     * and starts the next one. downloaded=true is treated as the last file, the movies JSON, which
     * is then encrypted. Progress steps through 12, 38, 58, 70, 84, 93, 98 and 100.
     */
    override fun onJsonFileDownload(downloaded: Boolean, count: Int) {
        if (downloaded) {
            // An update shows no progress, because only the movies file was fetched and the
            // circular bar is hidden.
            if (deleteAndUpdate) {
                encryptDownloadedFile("Meta\$\$%3002%**lassan((((Data)))).acc")
            } else {
                filesDownloadProgress?.doTheMagic(100)
                encryptDownloadedFile("Meta\$\$%3002%**lassan((((Data)))).acc")
            }
        } else {
            // Steps 1 to 6 follow gen1 to gen6. Step 6 starts seasonsUrl, step 7 starts themesUrl
            // and step 8 starts moviesUrl. A count outside 1 to 8 does nothing, which stops the
            // chain.
            when (count) {
                1 -> {
                    filesDownloadProgress?.doTheMagic(12)
                    encryptDownloadedFile("Meta\$\$%1%**lassan((((Data)))).acc")
                    // From step 2 on, the running task is held in SongsList.downloadTask4Songs,
                    // not downloadTask4Movies. The episodeUrl and fileName set just below feed the
                    // fallback mapping in onAsyncDownload.
                    SongsList.downloadTask4Songs =
                        JsonDownloader("Meta\$\$%2%**lassan((((Data)))).acc",
                            this, downloadListener,this)

                    episodeUrl = Urls.gen2
                    fileName = "Meta\$\$%2%**lassan((((Data)))).acc"

                    SongsList.downloadTask4Songs!!.execute(episodeUrl)
                }
                2 -> {
                    filesDownloadProgress?.doTheMagic(38)
                    encryptDownloadedFile("Meta\$\$%2%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader("Meta\$\$%3%**lassan((((Data)))).acc",
                            this, downloadListener,this)

                    episodeUrl = Urls.gen3
                    fileName = "Meta\$\$%3%**lassan((((Data)))).acc"

                    SongsList.downloadTask4Songs!!.execute(episodeUrl)

                }
                3 -> {
                    filesDownloadProgress?.doTheMagic(58)
                    encryptDownloadedFile("Meta\$\$%3%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader("Meta\$\$%4%**lassan((((Data)))).acc",
                            this, downloadListener,this)

                    episodeUrl = Urls.gen4
                    fileName = "Meta\$\$%4%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(episodeUrl)
                }
                4 -> {
                    filesDownloadProgress?.doTheMagic(70)
                    encryptDownloadedFile("Meta\$\$%4%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%5%**lassan((((Data)))).acc",
                            this, downloadListener, this
                        )

                    episodeUrl = Urls.gen5
                    fileName = "Meta\$\$%5%**lassan((((Data)))).acc"

                    SongsList.downloadTask4Songs!!.execute(episodeUrl)

                }
                5 -> {
                    filesDownloadProgress?.doTheMagic(84)
                    encryptDownloadedFile("Meta\$\$%5%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%6%**lassan((((Data)))).acc",
                            this, downloadListener, this
                        )


                    episodeUrl = Urls.gen6
                    fileName = "Meta\$\$%6%**lassan((((Data)))).acc"

                    SongsList.downloadTask4Songs!!.execute(episodeUrl)

                }
                6 -> {
                    filesDownloadProgress?.doTheMagic(93)
                    encryptDownloadedFile("Meta\$\$%6%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%3000%**lassan((((Data)))).acc",
                            this, downloadListener, this
                        )

                    episodeUrl = Urls.seasonsUrl
                    fileName = "Meta\$\$%3000%**lassan((((Data)))).acc"

                    SongsList.downloadTask4Songs!!.execute(episodeUrl)

                }
                7 -> {
                    filesDownloadProgress?.doTheMagic(98)
                    encryptDownloadedFile("Meta\$\$%3000%**lassan((((Data)))).acc")

                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%3001%**lassan((((Data)))).acc",
                            this, downloadListener, this
                        )

                    episodeUrl = Urls.themesUrl
                    fileName = "Meta\$\$%3001%**lassan((((Data)))).acc"

                    SongsList.downloadTask4Songs!!.execute(episodeUrl)

                }
                // Step 8 has no progress call; the 100 comes when downloaded=true arrives for the
                // movies file.
                8 -> {
                    encryptDownloadedFile("Meta\$\$%3001%**lassan((((Data)))).acc")

                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%3002%**lassan((((Data)))).acc",
                            this, downloadListener, this
                        )

                    episodeUrl = Urls.moviesUrl
                    fileName = "Meta\$\$%3002%**lassan((((Data)))).acc"

                    SongsList.downloadTask4Songs!!.execute(episodeUrl)

                }
            }
        }
    }

    /**
     * Stores the key as unwrapped Base64 under specialKey. getSecretKey decodes it with the same
     * NO_WRAP flag, so the two must stay in step.
     */
    fun saveSecretKey(secretKey: SecretKey): String {
        val encodedKey =
            Base64.encodeToString(secretKey.encoded, Base64.NO_WRAP)
        val prefs = MyApplication.prefs
        prefs.edit().putString(PreferenceHelper.Key.specialKey, encodedKey).apply()
        return encodedKey
    }

    /**
     * Produces a 128-bit AES key from a SecureRandom source. Unsupported algorithms throw rather
     * than return null.
     */
    @Throws(Exception::class)
    fun generateSecretKey(): SecretKey? {
        val random = SecureRandom()
        val keyGenerator: KeyGenerator? = KeyGenerator.getInstance("AES")
        keyGenerator?.init(128, random)
        val secretKey = keyGenerator?.generateKey()
        return secretKey
    }

    @Throws(Exception::class)
    fun readFile(filePath: String): ByteArray {
        val file = File(filePath)
        val bytes = file.readBytes()
        val buf = BufferedInputStream(FileInputStream(file))
        buf.read(bytes)
        buf.close()
        return bytes
    }

    @Throws(Exception::class)
    fun saveFile(fileData: ByteArray, path: String) {
        val file = File(path)
        val out = BufferedOutputStream(FileOutputStream(file, false))
        out.write(fileData)
        out.flush()
        out.close()
        Log.e("BADSHAH", "Encrypted file saved.")
        if (deleteAndUpdate) {
            loadData()
        } else {
            if (
                path.contains("Meta\$\$%3002%**lassan((((Data)))).acc")
            ) {
                loadData()
            }
        }
    }

    @Throws(Exception::class)
    fun encrypt(yourKey: SecretKey, fileData: ByteArray): ByteArray {
        val key = yourKey.encoded
        val secretKeySpec = SecretKeySpec(key, 0, key.size, "AES")
        @SuppressLint("GetInstance") val cipher = Cipher.getInstance("AES", "BC")
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IvParameterSpec(ByteArray(cipher.blockSize)))
        return cipher.doFinal(fileData)
    }

    /**
     * On a failure the plain file stays on disk and saveFile is skipped for that file; the list is
     * still loaded where saveFile would have loaded it.
     */
    fun encryptDownloadedFile(fileName: String) {
        try {
            // relativePath must point at the documents folder where the downloader wrote the file;
            // downloadJsonFiles, updateJsonFiles and onCreate set it.
            val fileToEncrypt = "$relativePath/$fileName"
            val fileData = readFile(fileToEncrypt)
            // The key is read at each call, so files of one chain share the key saved when that
            // chain began.
            val secretKey = getSecretKey()
            val encrypted = encrypt(secretKey, fileData)
            saveFile(encrypted, fileToEncrypt)
        } catch (e: Exception) {
            Log.e("BADSHAH", "$e")
            if (deleteAndUpdate || fileName.contains("Meta\$\$%3002%**lassan((((Data)))).acc")) {
                loadData()
            }
        }
    }

    @Throws(Exception::class)
    private fun getSecretKey(): SecretKey {
        val encodedKey = MyApplication.prefs.getString(PreferenceHelper.Key.specialKey, "")
        // No stored key yet: create and store a new one
        if (encodedKey.isNullOrEmpty()) {
            val secretKey = generateSecretKey()
            saveSecretKey(secretKey!!)
            return secretKey
        }
        val decodedKey = Base64.decode(encodedKey, Base64.NO_WRAP)
        return SecretKeySpec(decodedKey, 0, decodedKey.size, "AES")
    }

    //Movie OnClick Listener
    override fun onEpisodeClickItem(
        episodeName: String,
        digiUrl_720p: String,
        digiUrl_480p: String,
        digiUrl_240p: String,
        googleUrl_720p: String,
        googleUrl_480p: String,
        googleUrl_240p: String,
        videoSize: Int,
        episodePositon: Int
    ) {
        // These three values are kept for the callbacks that follow: addVideoInSeenList and
        // onAsyncDownload index the list with epiPosition, and the download is named by fileName.
        fileName = episodeName
        fileSize = videoSize
        epiPosition = episodePositon
        //Matching the file name with the found video files
        if (listOfVideoNames.contains(episodeName + ".mp4")) {
            Log.e("BADSHAH", "file  Matched")
            var playVideoFile: File? = null
            try {
                // Rescans filesDir to find the File whose name equals the movie name plus ".mp4";
                // playVideoFile stays null if none matches.
                for (f in this.filesDir?.listFiles()!!) {
                    if (f.name.contains(".mp4",true) ){
                        listOfVideoNames.add(f.name)
                        if (f.name == episodeName + ".mp4") {
                            playVideoFile = f.absoluteFile
                        }
                        listOfVideoFiles.add(f.absoluteFile)
                    }
                }
            } catch (e: Exception) {
            }

            //Goes to Next Screen
            val intent = Intent(this, ExoVideoPlayer::class.java)
            intent.putExtra("VideoUrl", Uri.fromFile(playVideoFile).toString())
            videoFiletoPlay = Uri.fromFile(playVideoFile).toString()
            // An empty fbAddMoviesURL tells every ad dismissal handler to play videoFiletoPlay,
            // the local file URI.
            fbAddMoviesURL = ""
            // The ad order is: none when restrictsADS is set, then a held AdMob ad after a
            // 7-second overlay, then a loaded Facebook ad, then a ready Unity ad after 4 seconds.
            // Otherwise the video plays at once.
            if (SplashScreen.restrictsADS) {
                addVideoInSeenList()
                startActivity(intent)
            }
            else if (moviesAd != null) {
                findViewById<ConstraintLayout>(R.id.clDinoCoinMovy).visibility=View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed(InterstitialShowRunnable(this), 7000)
            } else {
                    // Requests a new AdMob ad for later clicks. The current click uses whichever
                    // other network is ready.
                    loadAdMobAds()
                    if (moviesFbInterstitialAd!!.isAdLoaded) {
                        moviesFbInterstitialAd!!.show()
                    } else if (UnityAds.isReady("ChooserScreen")){
                        Log.e("BADSHAH","unityAds runs..")
                     UnityAds.addListener(unityAdsListener)
                        findViewById<ConstraintLayout>(R.id.clDinoCoinMovy).visibility=View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed({
                            UnityAds.show(this@MoviesListActivity, "ChooserScreen")
                        }, 4000)
                    }
                     else {
                        // Neither ad is ready, so another Facebook load starts and the video plays
                        // without an ad.
                        loadFBAds()
                        Log.e("BADSHAH","FB Ad not loaded yet..")
                        addVideoInSeenList()
                        startActivity(intent)
                    }


            }

        } else {
            // The movie is not on disk, so the user picks a server, a quality and stream or
            // download.
            showOptionDialog(
                digiUrl_720p,
                digiUrl_480p,
                digiUrl_240p,
                googleUrl_720p,
                googleUrl_480p,
                googleUrl_240p
            )
        }
    }
    private fun showOptionDialog(digiUrl_720p: String,
                                 digiUrl_480p: String,
                                 digiUrl_240p: String,
                                 googleUrl_720p: String,
                                 googleUrl_480p: String,
                                 googleUrl_240p: String) {
        // Reset for each new dialog, so the lookup for this movie may log in afresh once.
        loginTried = false
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.download_view_dialog)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true)
        val viewOnlineBtn = dialog.findViewById<Button>(R.id.viewOnlineBtn)
        val downloadBtn = dialog.findViewById<Button>(R.id.downloadBtn)
        val neptuneServerCl = dialog.findViewById<ConstraintLayout>(R.id.serverNeptune)
        val saturnServerCl = dialog.findViewById<ConstraintLayout>(R.id.serverSaturn)
        val tvQualityTitle = dialog.findViewById<TextView>(R.id.tvQualityTitle)
         // Kept in a field so onSelectedQuality can refresh this dialog's quality row.
         rvQuality= dialog.findViewById(R.id.rvQuality)
        // A Ref, so the click handlers below read the value at click time.
        val serverSelected = Ref.BooleanRef()


        neptuneServerCl.setOnClickListener(
            MoviesQualityOptionClickListener(
                this,
                serverSelected,
                neptuneServerCl,
                saturnServerCl,
                tvQualityTitle,
                digiUrl_720p,
                digiUrl_480p,
                digiUrl_240p
            )
        )

        // Saturn lists the Google links that are not empty. For example, with only 720p and 240p
        // set it shows two chips, and any earlier pick is cleared through isQualitySelected.
        saturnServerCl.setOnClickListener(View.OnClickListener {
            serverSelected.element=true
            isQualitySelected=false
            saturnServerCl.setBackgroundResource(R.drawable.cl_bg_options_green)
            neptuneServerCl.setBackgroundResource(R.drawable.cl_bg_options)
            tvQualityTitle.visibility=View.VISIBLE
            qualityList.clear()
            if (googleUrl_720p.isNotEmpty())
                qualityList.add(Qualities("720p", googleUrl_720p, false))
            if (googleUrl_480p.isNotEmpty())
                qualityList.add(Qualities("480p", googleUrl_480p, false))
            if (googleUrl_240p.isNotEmpty())
                qualityList.add(Qualities("240p", googleUrl_240p, false))
            // The adapter reports a pick through qualitySelectListener, which is this activity's
            // onSelectedQuality. That method sets episodeUrl and fbAddMoviesURL.
            rvQuality!!.adapter= QualityAdapter(qualityList, this,qualitySelectListener!!)
            rvQuality!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        })

        // Streaming runs the ad chain first, then streams or resolves the chosen link.
        viewOnlineBtn.setOnClickListener(ShowOptionDialogListener(this, serverSelected, dialog))

        // A download needs both a server and a quality. episodeUrl then holds the chosen link, and
        // the movie downloads under fileName with fileSize from the click.
        downloadBtn.setOnClickListener(View.OnClickListener {
            if (serverSelected.element) {
                if (isQualitySelected){
                dialog.dismiss()
                viewOnline = false
                Log.e("BADSHAH", "file  Un-Matched")
                Toast.makeText(
                    this,
                    "Please Wait for one time Downloading.",
                    Toast.LENGTH_LONG
                ).show()
                moviesGiliLoader!!.visibility=View.VISIBLE
                // These flags make the back press ask first, and make a later link-resolution
                // response build a MoviesDownload instead of a JsonDownloader.
                isDownloadActive = true
                downloadingVideo = true
                downloadTask4Movies = MoviesDownload(
                    fileName,
                    fileSize,
                    findViewById(R.id.rvMovies),
                    this,
                    this,
                    listOfVideoNames,
                    listOfVideoFiles
                )
                // For Digi links the task built above is replaced in the fileResponse observer
                // (DiggiboxResponseObserver), which builds a new MoviesDownload for the resolved link.
                if (episodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                    extractUrlFromDiggi(episodeUrl)
                } else {
                    downloadTask4Movies?.execute(episodeUrl)
                }
                }else{Toast.makeText(this, "Select the streaming quality..", Toast.LENGTH_SHORT).show()}
            } else {
                Toast.makeText(this, "Select the server first..", Toast.LENGTH_SHORT).show()
            }
        })

        dialog.create()
        dialog.show()
    }
    /**
     * This needs "id=" in rawUrl, and the file id is the text after the first "id=". The bearer
     * token comes from prefs, and the result arrives in the fileResponse observer.
     */
    fun extractUrlFromDiggi(rawUrl:String){
        // For example, "…/file-info?id=abc" splits into ["…/file-info?", "abc"], and index 1 gives
        // "abc". If "id=" appears again, only the text up to that second match is kept.
        val splitRawURl = rawUrl.split("id=")
        val map= HashMap<String, String>()
        map.put("file_id",splitRawURl[1])
        map.put("email","user@mail.example")
        map.put("organization_id","YOUR_ORGANIZATION_ID")
        // The stored token may have been refreshed by onAuthFileDownload or the login observer.
        // When prefs have none, the given default string is sent.
        val authKeyDigi = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, "Bearer ABC")!!
        getContentViewModel.hitUrlToRectifyDigibox("https://api.digiboxx.com/dgb_asset_file_mgmt_func/dgb_file_overview_fn/",authKeyDigi,map)
    }


    /**
     * Streams a resolved link. It clears the loader and the active flag first, so back works
     * normally, and marks the movie seen before the player opens.
     */
    fun playVideo(url:String){
        moviesGiliLoader!!.visibility=View.GONE
        isDownloadActive = false
        try {
            val intent = Intent(this, ExoVideoPlayer::class.java)
            intent.putExtra("VideoUrl", url)
            addVideoInSeenList()
            startActivity(intent)
        } catch (e: Exception) {
            Log.e("BADSHAH", "Exception Occurred for video Url Sent to play: " + e)
        }
    }

    /**
     * Deletes filesDir/<videoName>.mp4, rescans the .mp4 lists and resets that row's progress and
     * active mark. position must index the movie list of the current language.
     */
    override fun onDelete(videoName: String, position: Int) {
        val videoToDelete: File = File(this.filesDir.toString() + "/" + videoName+".mp4")
        if (videoToDelete.exists()) {
            videoToDelete.delete()
            Log.w("BADSHAH","File Deleted Successfully.")

            listOfVideoNames.clear()
            listOfVideoFiles.clear()
            try {
                for (f in this.filesDir?.listFiles()!!) {
                    if (f.name.contains(".mp4",true) ){
                        listOfVideoNames.add(f.name)
                        listOfVideoFiles.add(f.absoluteFile)
                    }
                }
            } catch (e: Exception) {
            }
            if (languageSelected == "english") {
                modelData!!.moviesData.englishMovies[position].loadingProgress = 0
                modelData!!.moviesData.englishMovies[position].showActive = false
            } else if (languageSelected == "hindi") {
                modelData!!.moviesData.hindiMovies[position].loadingProgress = 0
                modelData!!.moviesData.hindiMovies[position].showActive = false
            }
            this.findViewById<RecyclerView>(R.id.rvMovies).adapter!!.notifyDataSetChanged()
        }else Toast.makeText(this, "File Already Deleted!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Marks the movie named by fileName as seen, once only, and shows the seen icon on row
     * epiPosition. fileName and epiPosition must come from the click that led here.
     */
    fun addVideoInSeenList() {
        if (!seenVideoNames.contains(fileName)) {
            seenVideoNames.add(fileName) // add non-duplcated value
            // The editor's clear empties seenUnseenPrefs before the set is written, so afterwards
            // that file holds only the seen array.
            MyApplication.seenUnseenPrefs.edit().clear().putStringSet(PreferenceHelper.Key.seenArray,seenVideoNames).apply()
            if (languageSelected == "english") {
                modelData!!.moviesData.englishMovies[epiPosition!!].showSeenIcon = true
            } else if (languageSelected == "hindi") {
                modelData!!.moviesData.hindiMovies[epiPosition!!].showSeenIcon = true
            }
            this.findViewById<RecyclerView>(R.id.rvMovies).adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The reverse of addVideoInSeenList: it drops the name, rewrites the prefs the same way and
     * hides the row's icon. Names not in the set change nothing.
     */
    override fun onRemove(videoName: String, position: Int) {
        if (seenVideoNames.contains(videoName)){
        seenVideoNames.remove(videoName)
        MyApplication.seenUnseenPrefs.edit().clear().putStringSet(PreferenceHelper.Key.seenArray,seenVideoNames).apply()

            if (languageSelected == "english") {
                modelData!!.moviesData.englishMovies[position].showSeenIcon = false
            } else if (languageSelected == "hindi") {
                modelData!!.moviesData.hindiMovies[position].showSeenIcon = false
            }
            this.findViewById<RecyclerView>(R.id.rvMovies).adapter!!.notifyDataSetChanged()
        }
    }

    @Throws(JSONException::class)
    override fun onBuildingString(builder: String, generation: String) {
        // Parsing into a JSONObject first makes malformed text throw JSONException before Gson
        // maps it to MoviesDataResponseModel.
        val jsonBuddy = JSONObject(builder)
        modelData = GsonBuilder().create()
            .fromJson(jsonBuddy.toString(), MoviesDataResponseModel::class.java)
        when (languageSelected) {
            "english" -> {
                // The downloaded check uses name plus ".mp4" against the file list, while the seen
                // check uses the bare name, matching how the two lists are stored.
                for (i in 0 until modelData!!.moviesData.englishMovies.size) {
                    if (listOfVideoNames.contains(modelData!!.moviesData.englishMovies[i].name + ".mp4")) {
                        modelData!!.moviesData.englishMovies[i].loadingProgress = 100
                        modelData!!.moviesData.englishMovies[i].showActive = true
                    }
                    if (seenVideoNames.contains(modelData!!.moviesData.englishMovies[i].name)) {
                        modelData!!.moviesData.englishMovies[i].showSeenIcon = true
                    }
                }
                // A fresh adapter is built from the new model each time. setupRecyclerView then
                // attaches it.
                mAdapterEnglish = MoviesAdapterEnglish(
                    modelData!!.moviesData.englishMovies,
                    this,
                    moviesListLoader!!
                    , this,this,this
                )
            }
            "hindi" -> {
                for (i in 0 until modelData!!.moviesData.hindiMovies.size) {
                    if (listOfVideoNames.contains(modelData!!.moviesData.hindiMovies[i].name + ".mp4")) {
                        modelData!!.moviesData.hindiMovies[i].loadingProgress = 100
                        modelData!!.moviesData.hindiMovies[i].showActive = true
                    }
                    if (seenVideoNames.contains(modelData!!.moviesData.hindiMovies[i].name)) {
                        modelData!!.moviesData.hindiMovies[i].showSeenIcon = true
                    }
                }
                mAdapterHindi = MoviesAdapterHindi(
                    modelData!!.moviesData.hindiMovies,
                    this,
                    moviesListLoader!!
                    , this,this,this
                )
            }
        }
        // A language other than "english" or "hindi" builds no adapter here, so setupRecyclerView
        // attaches whatever mAdapterEnglish already holds.
        setupRecyclerView()

        val animation = AnimationUtils.loadAnimation(
            this,
            R.anim.bottom__2_top
        )
        this.findViewById<RecyclerView>(R.id.rvMovies)?.animation = animation
        animation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            // The list becomes visible only when the bottom-to-top animation ends.
            override fun onAnimationEnd(animation: Animation?) {
                this@MoviesListActivity.findViewById<RecyclerView>(R.id.rvMovies)?.visibility =
                    View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
    }

    /**
     * Gets download results. A "fail" with fileLength "-1" tries another route for the same link.
     * Any other failure resets the clicked row. A "complete" marks the row with its progress and
     * clears the loader.
     */
    override fun onAsyncDownload(
        downloadStatus: String,
        downloadedProgress: Int,
        fileLength: String
    ) {
        when (downloadStatus) {
            "fail" -> {
                // Photos links and the JSON source URLs are passed to the view model to resolve,
                // and the response comes back in the dataResponse observer. Digi links go to the
                // Digi lookup.
                if (fileLength == "-1") {
                    if (episodeUrl.contains("https://photos.app.goo")) {
                        getContentViewModel.getfinalUrl(episodeUrl)
                    } else if (episodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                        extractUrlFromDiggi(episodeUrl)
                    } else if (episodeUrl == Urls.gen1){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen1)
                    } else if (episodeUrl == Urls.gen2){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen2)
                    } else if (episodeUrl == Urls.gen3){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen3)
                    } else if (episodeUrl == Urls.gen4){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen4)
                    } else if (episodeUrl == Urls.gen5){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen5)
                    } else if (episodeUrl == Urls.gen6){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen6)
                    } else if (episodeUrl == Urls.moviesUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_moviesUrl)
                    } else if (episodeUrl == Urls.seasonsUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_seasonsUrl)
                    } else if (episodeUrl == Urls.themesUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_themesUrl)
                    } else {
                        val splitRawURl = episodeUrl.split("com/")
                        Log.e("BADSHAH", "Got Fail on Direct Attempt And ready to hit the API..")
                        getContentViewModel.getfinalUrl(splitRawURl[1])
                    }
                } else {
                    // exit is set only by the back-press cancel, and then the toast is skipped.
                    if (!exit) {
                        Toast.makeText(this, "Server is Busy!\nTry after some time..", Toast.LENGTH_LONG).show()
                    }
                    isDownloadActive = false
                    moviesGiliLoader!!.visibility=View.GONE
                    if (languageSelected == "english") {
                        modelData!!.moviesData.englishMovies[epiPosition!!].loadingProgress = 0
                        modelData!!.moviesData.englishMovies[epiPosition!!].showActive = false
                    } else if (languageSelected == "hindi") {
                        modelData!!.moviesData.hindiMovies[epiPosition!!].loadingProgress = 0
                        modelData!!.moviesData.hindiMovies[epiPosition!!].showActive = false
                    }
                    findViewById<RecyclerView>(R.id.rvMovies).adapter!!.notifyDataSetChanged()
                }
            }
            "complete" -> {
                Log.e("BADSHAH", "Async Dowload Completed.")
                isDownloadActive = false
                if (languageSelected == "english") {
                    modelData!!.moviesData.englishMovies[epiPosition!!].loadingProgress = downloadedProgress
                    modelData!!.moviesData.englishMovies[epiPosition!!].showActive = true
                    // The adapter is rebuilt over the same movie list. The adapter notified below
                    // is the one the RecyclerView already holds, and since both share the list
                    // objects it shows the new progress.
                    mAdapterEnglish = MoviesAdapterEnglish(
                        modelData!!.moviesData.englishMovies,
                        this,
                        moviesListLoader!!,
                        episodesListener!!,episodesDeleteListener!!,seenIconRemoveListener!!
                    )
                } else if (languageSelected == "hindi") {
                    modelData!!.moviesData.hindiMovies[epiPosition!!].loadingProgress = downloadedProgress
                    modelData!!.moviesData.hindiMovies[epiPosition!!].showActive = true
                    mAdapterHindi = MoviesAdapterHindi(
                        modelData!!.moviesData.hindiMovies,
                        this,
                        moviesListLoader!!,
                        episodesListener!!,episodesDeleteListener!!,seenIconRemoveListener!!
                    )
                }
                this.findViewById<RecyclerView>(R.id.rvMovies).adapter!!.notifyDataSetChanged()
                moviesGiliLoader!!.visibility=View.GONE
            }
        }
    }

    /**
     * The bar is set directly, and the text update goes through a main-looper Handler.
     */
    override fun onResultGot(progress: Int, complete: Boolean) {
        circularProgresssBar!!.progress = progress
        Handler(Looper.getMainLooper()).post {
            progressTxt!!.text = "$progress%"
        }
    }

    /**
     * Reads eblubia.json from the documents folder, joining its lines without separators, and
     * stores its authKeyDigi as the Digi token. It then retries the lookup with episodeUrl, or
     * fbAddMoviesURL when episodeUrl is empty.
     */
    override fun onAuthFileDownload(downloaded: Boolean) {
        if (downloaded) {
            val externalFile = File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath+"/eblubia.json")
            val inputStream: InputStream = FileInputStream(externalFile)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            bufferedReader.close()
            val jsonBuddy = JSONObject(stringBuilder.toString())
            val model = GsonBuilder().create()
                .fromJson(jsonBuddy.toString(), AuthDigiResponseModel::class.java)
            val prefs = MyApplication.prefs
            prefs.edit().putString(PreferenceHelper.Key.digiAuthToken,model.authKeyDigi).apply()
                 extractUrlFromDiggi(if (episodeUrl.isNotEmpty())episodeUrl else fbAddMoviesURL)


        }

    }

    /**
     * Both link fields get the pick, so the download button uses episodeUrl and the ad handlers
     * use fbAddMoviesURL.
     */
    override fun onSelectedQuality(qualityName: String, qualityUrl: String) {
        Log.e("BADSHAH","Quality Selected:::"+qualityName)
        episodeUrl=qualityUrl
        fbAddMoviesURL=qualityUrl
        // Only the chip whose name matches is marked. For example, picking "480p" from [720p,
        // 480p] gives false, true.
        for (element in qualityList) {
            element.isSelected = element.qualityName == qualityName
        }
        rvQuality!!.adapter!!.notifyDataSetChanged()
        isQualitySelected=true
    }

}
