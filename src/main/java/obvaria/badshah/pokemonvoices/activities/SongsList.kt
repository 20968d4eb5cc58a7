/*
 * Shows a list of theme-song videos and manages first-run data setup, video downloads and
 * interstitial ads around playback. On first run, with storage permission granted, it makes an AES
 * key, stores it in preferences and runs a fixed chain of JsonDownloader tasks. Each downloaded
 * file is encrypted in place, and the last file triggers loadData. loadData scans filesDir for mp4
 * files, and JsonExtractor calls back onBuildingString, which builds the adapter. A tap on a row
 * either plays the stored mp4, possibly after an ad, or starts ThemeSongsDownload. Failed
 * downloads with an unknown length go through GetContentViewModel, whose answer the observer sends
 * back to the matching task.
 */
package obvaria.badshah.pokemonvoices.activities

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.GsonBuilder

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

import obvaria.badshah.pokemonvoices.ProgressBarData
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.adapters.SongsAdapter
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener
import obvaria.badshah.pokemonvoices.interfaces.DownloadCompleteListener
import obvaria.badshah.pokemonvoices.interfaces.ResultListener
import obvaria.badshah.pokemonvoices.interfaces.SongsListener
import obvaria.badshah.pokemonvoices.interfaces.StingBuilderListener
import obvaria.badshah.pokemonvoices.models.songsData.SongsDataResponseModel
import obvaria.badshah.pokemonvoices.stringExtractor.JsonExtractor
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The activity is its own listener for every callback it hands out: JSON chain steps
 * (onJsonFileDownload), extracted text (onBuildingString), row taps (onSongsClickItem), song
 * download results (onAsyncDownload) and progress (onResultGot).
 */
class SongsList : BaseActivity(),
    StingBuilderListener,
    DownloadCompleteListener,
    SongsListener,
    AsyncListener,
    ResultListener{
    /**
     * Both listeners point at this activity and are set in onCreate before any download task
     * receives them.
     */
    private lateinit var downloadListener: DownloadCompleteListener
    private lateinit var stringBuilderListener: StingBuilderListener
    private var themeFbInterstitialAd:InterstitialAd?=null
    var themeSongsAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    /**
     * File URI string of the tapped video, set in onSongsClickItem. Both ad dismissal callbacks
     * read it to open the player after the ad closes.
     */
    var videoFiletoPlay:String=""
    /**
     * Set when the user confirms cancelling a download, so a later fail report from
     * onAsyncDownload shows no "Server is Busy" toast.
     */
    private var exit = false
    private var filesDownloadProgress: ProgressBarData? = null
    private var fileSize = 0
    /**
     * URL of the download in progress, either a song link or the current JSON chain URL. The fail
     * branch of onAsyncDownload picks the fallback to resolve from it.
     */
    private var songsUrl = ""
    /**
     * True from the start of a song download until its complete or final fail report. It decides
     * whether a resolved link restarts a song download or a JSON step, and whether back press asks
     * for confirmation.
     */
    private var isDownloadActive = false
    /**
     * Names and File objects of the mp4 files in filesDir. ThemeSongsDownload gets these same list
     * objects and appends to them after a download.
     */
    private var listOfVideoNames: ArrayList<String> = ArrayList<String>()
    private var listOfVideoFiles: ArrayList<File> = ArrayList<File>()
    private var songsGiliLoader: ImageView? = null
    /**
     * Blocks touches on the song list while an AdMob ad is pending, and is removed again when that
     * ad is dismissed.
     */
    private val rvScrollDisable= SongsRvDisabler()
    /**
     * Static so that ThemeSongsDownload, a nested class with no activity reference, can update the
     * row at songsPosition in modelData while it downloads.
     */
    companion object {
        var modelData: SongsDataResponseModel? = null
        var mAdapter: SongsAdapter? = null
        var songsVideoDownloader: AsyncTask<String, Int, String>? = null
        var songsListener: SongsListener? = null
        var songsPosition: Int? = null
        var downloadTask4Songs: AsyncTask<String, Int, String>? = null
        var songsListLoader: ImageView? = null
    }

    /**
     * Resolved from Koin on first access, which happens in observerHit during onCreate.
     */
    private val getContentViewModel: GetContentViewModel by lazy {
        getViewModel<GetContentViewModel>()
    }
    /**
     * Folder where the JSON chain writes and encrypts its files. It is set again in
     * downloadJsonFiles before the chain starts.
     */
    private var documentsPath = "";
    private var fileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_songs_list)
        window?.apply {
            statusBarColor = Color.BLACK
        }
        stringBuilderListener = this
        songsListener = this
        downloadListener = this
        filesDownloadProgress = ProgressBarData(this)
        // The !! throws if the app-specific external documents folder is unavailable.
        documentsPath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        songsGiliLoader = findViewById(R.id.giliLoader)
        songsListLoader = findViewById(R.id.loading)
        val folderPath = File(documentsPath)
        // Listed before any download, so the size check below sees only files from earlier runs.
        // The !! there throws if the listing is null.
        val folderFiles: Array<File>? = folderPath.listFiles()
        Glide.with(this)
            .load(R.drawable.source)
            .fitCenter()
            .into(songsListLoader!!)

        Glide.with(this)
            .load(R.drawable.ninja_loading01)
            .fitCenter()
            .into(songsGiliLoader!!)
        // Builds a local-resource URI so Fresco can play the animated coin drawable in the ad-wait
        // overlay.
        val uri = Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
            .path(R.drawable.coin_dino.toString())
            .build()
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()
        val gifImageView: SimpleDraweeView? = findViewById(R.id.dinoCoin)
        gifImageView?.controller = controller

        // Created here because loadFBAds and onSongsClickItem dereference this field with !!.
        themeFbInterstitialAd= InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID")
        // The observers are registered before the first download so that a resolved link from any
        // failed step is caught.
        observerHit()
        loadAdMobAds()
        loadFBAds()
        // Without the permission, request code 105 is used, and onRequestPermissionsResult repeats
        // the same file-count decision.
        if(ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            Log.w("VOICES","Premission is granted already")
            val songsDownloadsDir = File("sdcard/PokemonVoices Download")
            if (!songsDownloadsDir.exists()) {
                // mkdir makes only the last folder of the path, and its result is not checked.
                songsDownloadsDir.mkdir()
            }
            // 9 or 10 files mean the data files are already downloaded
            if(folderFiles!!.size == 9 || folderFiles.size == 10){
                loadData()

            }else{
                findViewById<TextView>(R.id.txtProgress).text = "0%"
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtProgress).visibility = View.VISIBLE
                // Each full rerun makes a new key and saveSecretKey replaces the stored one, so
                // every file the chain encrypts uses this key.
                var secretKey = generateSecretKey()
                saveSecretKey(secretKey!!)
                downloadJsonFiles()
            }
        }else{
            Log.w("VOICES","Premission is revoked and need to grant")
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                105
            )
        }
    }

    /**
     * Loads an AdMob interstitial and keeps it in themeSongsAd. Dismissal clears the field so the
     * next tap loads a new one, hides the coin overlay, re-enables the list and opens the player
     * with videoFiletoPlay. A failed load is not handled, so themeSongsAd stays null and
     * onSongsClickItem takes its fallback path.
     */
    private fun loadAdMobAds(){
        var adRequest = AdRequest.Builder().build()
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,Urls.themeSongsAD,
            adRequest, object : InterstitialAdLoadCallback(){
                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                    themeSongsAd=interstitialAd
                    themeSongsAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                               themeSongsAd=null
                                findViewById<ConstraintLayout>(R.id.clDinoCoin).visibility=View.GONE
                                findViewById<RecyclerView>(R.id.rvThemesSongs).removeOnItemTouchListener(rvScrollDisable)
                                Log.e("VOICES", "FB Interstitial ad CLosed.")
                                val intent = Intent(this@SongsList, ExoVideoPlayer::class.java)
                                intent.putExtra("VideoUrl", videoFiletoPlay)
                                startActivity(intent)
                            }
                        }
                }

            })
    }
   
   /**
    * Loads the Facebook interstitial into the existing object. Only dismissal does work: it opens
    * the player with videoFiletoPlay. The other callbacks are empty, so a load error leaves
    * isAdLoaded false and onSongsClickItem plays without the ad.
    */
   private fun loadFBAds(){
       themeFbInterstitialAd!!.loadAd(
           themeFbInterstitialAd!!.buildLoadAdConfig()
               .withAdListener(object : InterstitialAdListener {
                   override fun onInterstitialDismissed(ad: Ad?) {
                       Log.e("VOICES", "FB Interstitial ad CLosed.")
                       val intent = Intent(this@SongsList, ExoVideoPlayer::class.java)
                       intent.putExtra("VideoUrl", videoFiletoPlay)
                       startActivity(intent)
                   }

                   override fun onError(ad: Ad?, adError: AdError) {
                   }

                   override fun onAdLoaded(ad: Ad?) {
                   }

                   override fun onAdClicked(ad: Ad?) {
                   }

                   override fun onLoggingImpression(ad: Ad?) {
                   }

                   override fun onInterstitialDisplayed(ad: Ad?) {
                   }
               })
               .build()
       )
   }
    /**
     * errorMessage is only logged, so a failed resolution restarts no task and leaves
     * isDownloadActive and the loaders as they were.
     */
    private fun observerHit() {
        getContentViewModel.errorMessage.observe(this, Observer {
            if (it != null)
                Log.e("VOICES", "Getting error while hitting the initial APi.")
        })

        getContentViewModel.dataResponse.observe(this, Observer {
            it?.let {
                // The response body string and the original songsUrl go to googleLinkExtractor,
                // and its result is the URL retried below.
                val finalUrl = googleLinkExtractor(songsUrl, it.string())
                Log.e("VOICES", "Final URl we GET: $finalUrl")
                // The resolved link goes back to the same kind of task that failed. A song download
                // keeps isDownloadActive set, and every other link was one step of the JSON chain.
                // Both reuse fileName from the failed attempt.
                if (!isDownloadActive) {
                    downloadTask4Songs = JsonDownloader(
                        fileName, this,
                        downloadListener, this
                    )
                    downloadTask4Songs!!.execute(finalUrl)
                } else {
                    songsVideoDownloader = ThemeSongsDownload(
                        fileName,
                        findViewById(R.id.rvThemesSongs),
                        this,
                        this, listOfVideoNames, listOfVideoFiles
                    )
                    songsVideoDownloader?.execute(finalUrl)
                }
            }
        })
    }
    /**
     * Rebuilds the mp4 name and file lists from filesDir, then starts JsonExtractor for
     * "ThemeSongs", which answers through onBuildingString. It is called on first run from the
     * chain's end (saveFile or the catch in encryptDownloadedFile) and on later runs directly from
     * onCreate or the permission result.
     */
    private fun loadData(){
        // The progress views are hidden through runOnUiThread, so the call is safe to make from
        // any thread.
        runOnUiThread{
            findViewById<TextView>(R.id.txtProgress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
        // Cleared first so that a repeated loadData does not list the same video twice.
        listOfVideoNames.clear()
        listOfVideoFiles.clear()
        try {
            val listOfAllVideos = filesDir?.listFiles()!!
            for(i in listOfAllVideos.indices){
                // The match is case-insensitive and on a substring, so a name such as "a.MP4.tmp"
                // is also counted.
                if(listOfAllVideos[i].name.contains(".mp4",true)){
                    val videoFileName = listOfAllVideos[i].name
                    val videoFile = listOfAllVideos[i].absoluteFile
                    listOfVideoNames.add(videoFileName)
                    listOfVideoFiles.add(videoFile)
                }
            }
        } catch (e: Exception) {
            Log.e("VOICES", "Exception occured in Songs list: "+e)
        }
        val extractor =
            JsonExtractor(
                this,
                stringBuilderListener
            )
        try {
            extractor.startExtracting("ThemeSongs")
        } catch (e: Exception) {
            Log.e("VOICES", "BigTest Exception: " + e)
        }
    }

    /**
     * With no song download running, back press finishes normally, calls doTheMagic(0) on the
     * progress data and plays the slide-down transition. Otherwise a dialog asks whether to cancel
     * the download first.
     */
    override fun onBackPressed() {

        if(!isDownloadActive) {
            super.onBackPressed()
            filesDownloadProgress?.doTheMagic(0)
            overridePendingTransition(
                R.anim.slide_in_down,
                R.anim.slide_out_down
            )
        }
        else if(isDownloadActive){
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Downloading is Active!\nDo you want to Cancel?")
            builder.setCancelable(false)
            builder.setPositiveButton("yes",
                DialogInterface.OnClickListener { di, which ->
                    exit=true
                    songsVideoDownloader?.cancel(true)
                    // The partial file is removed and the activity finishes only if the task
                    // reports it was cancelled. fileName here is the song name stored by
                    // onSongsClickItem.
                    if (songsVideoDownloader?.isCancelled!!){
                        val partialFile =
                            File(this.filesDir.toString() + "/" + fileName + ".mp4")
                        if (partialFile.exists()) {
                            partialFile.delete()
                            Log.w(
                                "VOICES",
                                "File Deleted Successfully from backPressed."
                            )
                        }
                        di.cancel()
                        di.dismiss()
                        super.onBackPressed()
                    }
                })
            builder.setNegativeButton("No",
                DialogInterface.OnClickListener { dialogInterface, which ->
                    dialogInterface.cancel()
                    dialogInterface.dismiss()
                })
            builder.create()
            builder.show()
        }
    }
     /**
      * Denied permissions do nothing for either code. Code 105 comes from onCreate and, once
      * granted, runs the same nine-or-ten file check as onCreate. Code 104 only makes the download
      * folder and shows a toast.
      */
     override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val songsDownloadsDir: File
        val externalPath: String
        when (requestCode) {
            104-> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.w("VOICES", "yay permission granted from User")
                    songsDownloadsDir = File("sdcard/PokemonVoices Download")
                    if (!songsDownloadsDir.exists()) {
                        songsDownloadsDir.mkdir()

                    }

                    Toast.makeText(
                        this,
                        "Good to Go!\nNow you can Access.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            105->{
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.w("VOICES", "yay permission granted from User")
                songsDownloadsDir = File("sdcard/PokemonVoices Download")
                if (!songsDownloadsDir.exists()) {
                    songsDownloadsDir.mkdir()
                }
                externalPath =
                    this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
                val path = File(externalPath)
                val list: Array<File>? = path.listFiles()
                    // The !! throws if the documents folder cannot be listed.
                    if (list!!.size == 9 || list.size == 10) {
                        loadData()
                    } else {
                        findViewById<TextView>(R.id.txtProgress).text = "0%"
                        findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.txtProgress).visibility =
                    View.VISIBLE
                    var secretKey = generateSecretKey()
                    saveSecretKey(secretKey!!)
                    downloadJsonFiles()
                }
            }
        }
        }
    }


    /**
     * Attaches the current mAdapter with a vertical layout and schedules the bottom-up item
     * animation. It is called again each time onBuildingString builds a new adapter.
     */
    private fun setupRecyclerView(): RecyclerView {
        val recyclerView = findViewById<RecyclerView>(R.id.rvThemesSongs)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter=mAdapter
        recyclerView.layoutAnimation =AnimationUtils.loadLayoutAnimation(recyclerView.context,
            R.anim.layout_animation_from_bottom
        )
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
        return recyclerView
    }

    /**
     * builder holds the JSON text from JsonExtractor. It is parsed once by JSONObject and then
     * handed to Gson as a string. A row counts as downloaded when its name plus ".mp4" is in
     * listOfVideoNames, for example a row named Intro and a file Intro.mp4. Such a row shows
     * progress 100 and is active before the adapter is built.
     */
    override fun onBuildingString(builder: String, generation: String) {
        val responseObject = JSONObject(builder)
        modelData = GsonBuilder().create()
            .fromJson(responseObject.toString(), SongsDataResponseModel::class.java)
        for (num in 0 until modelData!!.songsData.size) {
            if (listOfVideoNames.contains(modelData!!.songsData[num].name + ".mp4")) {
                modelData!!.songsData[num].loadingProgress = 100
                modelData!!.songsData[num].showActive = true
            }
        }
        // The adapter gets the companion songsListener, set to this activity in onCreate, so row
        // taps come back to onSongsClickItem.
        mAdapter=
            SongsAdapter(modelData!!.songsData, this, songsListLoader!!,songsListener!!)
        setupRecyclerView()
        val bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom__2_top)
        findViewById<RecyclerView>(R.id.rvThemesSongs)?.setAnimation(bottomUp)
        // The list becomes visible only when the bottom-to-top animation ends.
        bottomUp?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<RecyclerView>(R.id.rvThemesSongs)?.visibility=View.VISIBLE
            }
        })
    }
    /**
     * Name, URL and position are stored first because onAsyncDownload and the observer read them
     * later. A known file is played, with the ad choice depending on SplashScreen.restrictsADS and
     * SplashScreen.showAd. An unknown file starts ThemeSongsDownload.
     */
    override fun onSongsClickItem(songName: String, songUrl: String, songPositon: Int) {
        songsUrl = songUrl;
        fileName = songName
        songsPosition = songPositon
        var videoFileToPlay:File?=null
        if(listOfVideoNames.contains("$songName.mp4")) {
            Log.e("VOICES", "file  Matched")
            try {
                // filesDir is scanned again to find the File object whose name equals the tapped
                // song plus ".mp4", which the player URI is built from.
                val listOfAllVideos = filesDir?.listFiles()!!
                for (i in listOfAllVideos.indices) {
                    if (listOfAllVideos[i].name.contains(".mp4", true)) {
                        val videoFileName = listOfAllVideos[i].name
                        val videoFile = listOfAllVideos[i].absoluteFile
                        listOfVideoNames.add(videoFileName)
                        if (videoFileName == "$songName.mp4") {
                            videoFileToPlay = listOfAllVideos[i].absoluteFile
                        }
                        listOfVideoFiles.add(videoFile)
                    }
                }
            } catch (e: Exception) {
                Log.e("VOICES", "Exception occured in Songs list: "+e)
            }
                val intent= Intent(this@SongsList,ExoVideoPlayer::class.java)
                intent.putExtra("VideoUrl", Uri.fromFile(videoFileToPlay).toString())
                videoFiletoPlay= Uri.fromFile(videoFileToPlay).toString()
                // restrictsADS skips ads completely. With showAd true, a ready AdMob ad is shown
                // after a 7000 ms wait and showAd is cleared. With showAd false, showAd is set
                // again, so the next tap tries AdMob first, and this tap uses the Facebook ad or
                // plays directly.
                if (SplashScreen.restrictsADS){
                    startActivity(intent)
                }else if(SplashScreen.showAd){
                    if(themeSongsAd!=null){
                        // The coin overlay and the touch blocker cover the 7000 ms wait. The AdMob
                        // dismissal callback removes both and opens the player.
                        findViewById<ConstraintLayout>(R.id.clDinoCoin).visibility=View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvThemesSongs).addOnItemTouchListener(rvScrollDisable)
                        Handler(Looper.getMainLooper()).postDelayed({
                            SplashScreen.showAd=false
                            themeSongsAd?.show(this@SongsList)
                        },7000L)

                    }
                    else{
                        // With no AdMob ad ready, a new one is requested for a later tap. The
                        // Facebook ad is shown if loaded, otherwise the video plays at once and a
                        // new Facebook ad is requested.
                        SplashScreen.showAd=true
                        loadAdMobAds()
                        if (themeFbInterstitialAd!!.isAdLoaded) {
                            themeFbInterstitialAd!!.show()
                        }
                        else{
                            loadFBAds()
                            Log.e("VOICES", "FB Ad not loaded yet..")
                            startActivity(intent)
                        }
                    }
                }else {
                        SplashScreen.showAd=true
                        if(themeSongsAd==null){
                            loadAdMobAds()
                        }
                        if (themeFbInterstitialAd!!.isAdLoaded) {
                            themeFbInterstitialAd!!.show()
                        }
                        else{
                            loadFBAds()
                            Log.e("VOICES", "FB Ad not loaded yet..")
                            startActivity(intent)
                        }
                }
        } else {
            Log.e("VOICES", "file  Un-Matched")
            Toast.makeText(
                this, "Please Wait for one time Downloading.",
                Toast.LENGTH_LONG
            ).show()
            // The loader stays visible and isDownloadActive stays true until onAsyncDownload gets
            // complete or a final fail.
            songsGiliLoader!!.visibility = View.VISIBLE
            isDownloadActive = true
            // songsVideoDownloader is set to this task before execute, which lets back press and
            // the task's own no-length branch cancel it.
            songsVideoDownloader = ThemeSongsDownload(
                songName, findViewById(R.id.rvThemesSongs), this,
                this, listOfVideoNames, listOfVideoFiles
            )
            Log.e("VOICES", "songsURL to download:" + songsUrl)
            songsVideoDownloader?.execute(songUrl);
        }
    }
    /**
     * complete marks the row at songsPosition as finished. ThemeSongsDownload opens the player
     * itself. fail with fileLength "-1" means the server gave no content length, and a resolved
     * link is requested. Any other fail resets the row and ends the download.
     */
    override fun onAsyncDownload(downloadStatus: String, downloadedProgress: Int,fileLength:String) {
        when (downloadStatus) {
            "complete" -> {
                isDownloadActive = false
                modelData!!.songsData[songsPosition!!].loadingProgress = 100
                modelData!!.songsData[songsPosition!!].showActive = true
                findViewById<RecyclerView>(R.id.rvThemesSongs).adapter!!.notifyDataSetChanged()
                songsGiliLoader!!.visibility = View.GONE

            }
            "fail" -> {
                if(fileLength== "-1"){
                    if (songsUrl.contains("https://photos.app.goo")) {
                        getContentViewModel.getfinalUrl(songsUrl)
                    } else if (songsUrl == Urls.gen1){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen1)
                    }else if (songsUrl == Urls.gen2){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen2)
                    }else if (songsUrl == Urls.gen3){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen3)
                    }else if (songsUrl == Urls.gen4){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen4)
                    }else if (songsUrl == Urls.gen5){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen5)
                    }else if (songsUrl == Urls.gen6){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen6)
                    }else if (songsUrl == Urls.moviesUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_moviesUrl)
                    }else if (songsUrl == Urls.seasonsUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_seasonsUrl)
                    }else if (songsUrl == Urls.themesUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_themesUrl)
                    }else{
                        val urlParts=songsUrl.split("com/")
                        Log.e("VOICES", "Got Fail on Direct Attempt And ready to hit the API..")
                        getContentViewModel.getfinalUrl(urlParts[1])
                    }
                }
                else {
                    // isDownloadActive is left unchanged on the "-1" path, so the observer sends
                    // the resolved link to the same kind of task.
                    if (!exit) {
                        Toast.makeText(
                            this,
                            "Server is Busy!\nTry after some time..",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    isDownloadActive = false
                    songsGiliLoader!!.visibility = View.GONE
                    modelData!!.songsData[songsPosition!!].loadingProgress = 0
                    modelData!!.songsData[songsPosition!!].showActive = false
                    findViewById<RecyclerView>(R.id.rvThemesSongs).adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Starts step one of the chain. MyApplication.count is reset to 0 before the first task.
     * songsUrl and fileName are set alongside the task so a "-1" failure can be retried by the
     * observer under the same name.
     */
    fun downloadJsonFiles() {
        documentsPath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        downloadListener =this
        val context: Context = this
        Toast.makeText(context, "Initializing..", Toast.LENGTH_LONG).show()
        MyApplication.count = 0
        downloadTask4Songs =JsonDownloader(
                "Meta$$%1%**lassan((((Data)))).acc", context,
                downloadListener, this
            )
        songsUrl = Urls.gen1
        fileName = "Meta$$%1%**lassan((((Data)))).acc"
        downloadTask4Songs!!.execute(songsUrl)
    }

    /**
     * Each count finishes one step of a fixed chain. It encrypts the file the previous step just
     * wrote, then starts the next download under a new name. Steps 1 to 7 push the progress bar to
     * 12, 38, 58, 70, 84, 93, 98. Step 8 reports no progress. The final call comes with downloaded
     * = true and encrypts the last file. saveFile then spots that file's name and calls loadData,
     * so the chain only ends cleanly if the last name stays the same in both places.
     */
    override fun onJsonFileDownload(downloaded: Boolean,count:Int) {
        if(downloaded){
            filesDownloadProgress?.doTheMagic(100)
            encryptDownloadedFile("Meta$$%3002%**lassan((((Data)))).acc")
        }else{
            // Counts outside 1 to 8 fall through the when and start nothing, so the chain stops
            // there.
            when(count){
                1->{
                    filesDownloadProgress?.doTheMagic(12)
                    encryptDownloadedFile("Meta$$%1%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%2%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    songsUrl = Urls.gen2
                    fileName = "Meta$$%2%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
                2->{
                    filesDownloadProgress?.doTheMagic(38)
                    encryptDownloadedFile("Meta$$%2%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%3%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    songsUrl = Urls.gen3
                    fileName = "Meta$$%3%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
                3->{
                    filesDownloadProgress?.doTheMagic(58)
                    encryptDownloadedFile("Meta$$%3%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%4%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    songsUrl = Urls.gen4
                    fileName = "Meta$$%4%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
                4->{
                    filesDownloadProgress?.doTheMagic(70)
                    encryptDownloadedFile("Meta$$%4%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%5%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    songsUrl = Urls.gen5
                    fileName = "Meta$$%5%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
                5->{
                    filesDownloadProgress?.doTheMagic(84)
                    encryptDownloadedFile("Meta$$%5%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%6%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    songsUrl = Urls.gen6
                    fileName = "Meta$$%6%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
                6->{
                    filesDownloadProgress?.doTheMagic(93)
                    encryptDownloadedFile("Meta$$%6%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%3000%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    // From step 6 on, the chain moves from the gen URLs to the seasons, themes and
                    // movies URLs.
                    songsUrl = Urls.seasonsUrl
                    fileName = "Meta$$%3000%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
                7->{
                    filesDownloadProgress?.doTheMagic(98)
                    encryptDownloadedFile("Meta$$%3000%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%3001%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    // onAsyncDownload compares songsUrl against the same Urls constant.
                    songsUrl = Urls.themesUrl
                    fileName = "Meta$$%3001%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
                8->{
                    encryptDownloadedFile("Meta$$%3001%**lassan((((Data)))).acc")
                    downloadTask4Songs = JsonDownloader(
                        "Meta$$%3002%**lassan((((Data)))).acc", this,
                        downloadListener, this
                    )
                    songsUrl = Urls.moviesUrl
                    fileName = "Meta$$%3002%**lassan((((Data)))).acc"
                    downloadTask4Songs!!.execute(songsUrl)
                }
            }
        }
    }

    /**
     * Returns true from onInterceptTouchEvent, so the list sees every touch as taken and its empty
     * onTouchEvent drops it, which stops both scrolling and row taps. The activity and each
     * ThemeSongsDownload use separate instances.
     */
    class SongsRvDisabler : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return true
        }
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    //This Section is for Encryption Stuff

    fun saveSecretKey(secretKey: SecretKey): String {
        // NO_WRAP keeps the key on one line, and getSecretKey decodes with the same flag. The key
        // is stored under PreferenceHelper.Key.specialKey.
        val encodedKey = Base64.encodeToString(secretKey.encoded, Base64.NO_WRAP)
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.specialKey, encodedKey).apply()
        return encodedKey
    }

    /**
     * Makes a 128-bit AES key seeded from SecureRandom. KeyGenerator.getInstance throws instead of
     * returning null when the algorithm is missing.
     */
    fun generateSecretKey(): SecretKey? {
        val secureRandom = SecureRandom()
        val keyGen: KeyGenerator? = KeyGenerator.getInstance("AES")
        keyGen?.init(128, secureRandom)
        return keyGen?.generateKey()
    }
    /**
     * Returns the whole file as one array, so the file must fit in memory.
     */
    fun readFile(filePath : String): ByteArray {
        val file = File(filePath)
        val buffer = file.readBytes()
        val bis = BufferedInputStream(file.inputStream())
        bis.read(buffer)
        bis.close()
        return buffer
    }
    /**
     * Overwrites the file, because append is false. The check that ends the chain is a substring
     * match on the full path, not only on the name.
     */
    fun saveFile(fileData: ByteArray, path: String) {
        val regularFile = File(path)
        val bos = BufferedOutputStream(FileOutputStream(regularFile, false))
        bos.write(fileData)
        bos.flush()
        bos.close()
        Log.e("VOICES","Encrypted file saved.")
        if(path.contains("Meta$$%3002%**lassan((((Data)))).acc")){
            loadData()
        }
    }

    /**
     * The key is rebuilt as a SecretKeySpec from its encoded bytes, and "AES" with no mode or
     * padding uses the defaults of the "BC" provider. The IV length equals the cipher block size,
     * 16 bytes for AES. Any exception here, including a missing provider, reaches the catch in
     * encryptDownloadedFile.
     */
    fun encrypt(yourKey: SecretKey, fileData: ByteArray): ByteArray {
        val key = SecretKeySpec(yourKey.getEncoded(), 0, yourKey.getEncoded().size, "AES")
        val cipher: Cipher
        cipher = Cipher.getInstance("AES", "BC")
        val iv = ByteArray(cipher.getBlockSize())
        val ivParams = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParams)
        val encrypted = cipher.doFinal(fileData)
        return encrypted //return encrypted bytes
    }

    /**
     * Encrypts one file in documentsPath and overwrites it. On a failure the plain file is left in
     * place, and the last file of the chain still ends the chain with loadData, as saveFile would.
     */
    fun encryptDownloadedFile(fileName: String){
        try {
            // fileName is only the bare name, so every chain file is read from and written to
            // documentsPath.
            val path="$documentsPath/$fileName"
            val fileBytes = readFile(path)
            val key = getSecretKey()
            val encrpytedBytes = encrypt(key, fileBytes)
            saveFile(encrpytedBytes, path)
        } catch (e: Exception) {
            Log.e("VOICES", "$e")
            if (fileName.contains("Meta$$%3002%**lassan((((Data)))).acc")) {
                loadData()
            }
        }
    }

    /**
     * Decodes the stored Base64 string back into an AES key spec. The generate-and-save branch
     * runs only when getString returns null.
     */
    private fun getSecretKey(): SecretKey {
        val savedKey = MyApplication.prefs.getString(PreferenceHelper.Key.specialKey, "")
        if (savedKey != null) {
            val encodedKey = Base64.decode(savedKey, Base64.NO_WRAP)
            return SecretKeySpec(encodedKey, 0, encodedKey.size, "AES")
        } else {
            val secret = generateSecretKey()
            saveSecretKey(secret!!)
            return secret
        }
    }
    /**
     * The bar is set directly and the text is posted to the main looper. complete is not used.
     */
    override fun onResultGot(progress: Int, complete: Boolean) {
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
        Handler(Looper.getMainLooper()).post {
            findViewById<TextView>(R.id.txtProgress).text = "$progress%"
        }
    }

    /**
     * AsyncTask that downloads one video into filesDir as videoName plus ".mp4". The list is
     * blocked while it runs. Results go to asyncDownloadListener on the main thread. On success it
     * lists the new file and opens the player itself. Row progress is written through the
     * companion modelData and songsPosition.
     */
    class ThemeSongsDownload(
        private val videoName: String,
        internal val rv_4_songs: RecyclerView,
        private val mContext: Context,
        private val asyncDownloadListener: AsyncListener,
        private val listOfVideoNames: ArrayList<String>,
        private val listOfVideoFiles: ArrayList<File>
    ): AsyncTask<String, Int, String>() {
        private val rvScrollDisable= SongsRvDisabler()
        private var fileLength = 0
        private var downloadProgress:Int? =null
        private var asyncDownloading:Boolean? = null
        private var adapterClickingLock:Boolean? = null
        private var exceptionOccurred:Boolean? = null
        override fun onPreExecute() {
            super.onPreExecute()
            Log.w("VOICES","All Set ready to download")
            rv_4_songs.addOnItemTouchListener(rvScrollDisable)
            asyncDownloading=true
            exceptionOccurred=false
        }

        override fun doInBackground(vararg p0: String?):String {
            // Kept outside the try so that the catch closes what was opened.
            var data: BufferedInputStream? = null
            var output: OutputStream? = null
            try {
                val url = URL(p0[0])
                val connection: URLConnection = url.openConnection()
                connection.connect()
                // URLConnection reports -1 when the server sends no length, which is the case
                // onAsyncDownload resolves through the view model.
                fileLength = connection.contentLength
                Log.w("VOICES","Size of File: "+fileLength)

                if (fileLength != -1) {
                    val folder = mContext.filesDir
                    val isFolderGood = folder?.exists()
                    // filesDir is created if missing. The !! throws if filesDir is null.
                    if(!isFolderGood!!){
                        folder.mkdir()
                    }
                    val themeFile= File(folder, "$videoName.mp4")

                    val input: InputStream = connection.getInputStream()
                    data = BufferedInputStream(input, 8192)
                    var total: Long = 0
                    var count: Int
                    output = FileOutputStream(themeFile)
                    val buffer=ByteArray(1024)
                    while (data.read(buffer).also { count = it } != -1) {
                        total += count.toLong()
                        output.write(buffer, 0, count)

                        // For example, 512000 of 1024000 bytes gives 50. A reported length of 0
                        // uses 20000 as the divisor instead, so 10000 bytes gives 50 and larger
                        // downloads pass 100.
                        if(fileLength>0) {
                            val progress = (total * 100 / fileLength).toInt()
                            publishProgress(progress)
                        }else{
                            val progress = (total * 100 / 20000).toInt()
                            publishProgress(progress)
                        }
                    }
                    output.flush()
                    data.close()
                    output.close()
                } else {
                    // This cancels whichever task songsVideoDownloader points at, and the activity
                    // sets it to this task before executing. After a cancel, AsyncTask runs
                    // onCancelled instead of onPostExecute.
                    songsVideoDownloader?.cancel(true)
                    // As on the exception path, the list and the listener are touched on the main
                    // looper.
                    Handler(mContext.mainLooper).post {
                        asyncDownloading=false
                        adapterClickingLock=false
                        rv_4_songs.removeOnItemTouchListener(rvScrollDisable)
                        asyncDownloadListener.onAsyncDownload("fail", 0,"$fileLength")
                    }
                }
            }catch (e:Exception){
                Log.w("VOICES", "Hmmm Leats see the Exception: $e")
                data?.close()
                output?.close()
                exceptionOccurred=true
                // Sets the row back to 0 before the failure is reported.
                publishProgress(0)
                val partialFile =
                    File(mContext.filesDir.toString() + "/" + videoName + ".mp4")
                if (partialFile.exists()) {
                    partialFile.delete()
                    Log.w("VOICES", "File Deleted Successfully.")
                }
                // The listener and the list are touched from the main looper, since doInBackground
                // runs on a worker thread.
                Handler(mContext.mainLooper).post{
                    asyncDownloading=false
                    adapterClickingLock=false
                    rv_4_songs.removeOnItemTouchListener(rvScrollDisable)
                    asyncDownloadListener.onAsyncDownload("fail", 0, "$fileLength")
                }
            }
            // The same string is returned on every path, so onPostExecute decides by
            // exceptionOccurred and not by the result.
            return "Download Complete!"
        }
        /**
         * Runs on the main thread and writes the progress into the row at songsPosition, then
         * redraws the whole list.
         */
        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            downloadProgress=values[0]
            modelData!!.songsData[songsPosition!!].loadingProgress = downloadProgress!!
            modelData!!.songsData[songsPosition!!].showActive = true
            rv_4_songs.adapter!!.notifyDataSetChanged()
        }
        /**
         * The blocker is removed on every path. Only a download with no exception rescans
         * filesDir, reports complete and opens the player with the new file. The rescan appends to
         * the shared lists without clearing them.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            rv_4_songs.removeOnItemTouchListener(rvScrollDisable)
            if(exceptionOccurred==false) {
                var videoFileToPlay: File? = null
                try {
                    val listOfAllVideos = mContext.filesDir?.listFiles()!!
                    for (i in listOfAllVideos.indices) {
                        if (listOfAllVideos[i].name.contains(".mp4", true)) {
                            val videoFileName = listOfAllVideos[i].name
                            val videoFile = listOfAllVideos[i].absoluteFile
                            listOfVideoNames.add(videoFileName)
                            if (videoFileName == "$videoName.mp4") {
                                videoFileToPlay = listOfAllVideos[i].absoluteFile
                            }
                            listOfVideoFiles.add(videoFile)
                        }
                    }
                } catch (e: Exception) {
                }
                this.adapterClickingLock = false
                this.asyncDownloading = false
                // This runs before the player starts, so the row is marked finished even if
                // opening the player fails.
                asyncDownloadListener.onAsyncDownload("complete", 100, "")
                Log.w("VOICES", "Download Completed")
                try {
                    val intent = Intent(mContext, ExoVideoPlayer::class.java)
                    intent.putExtra("VideoUrl", Uri.fromFile(videoFileToPlay).toString())
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                    Log.e("VOICES", "Exception occure just after Download Complete: $e")
                }
            }
        }
    }
}
