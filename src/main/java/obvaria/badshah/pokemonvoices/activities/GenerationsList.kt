/*
 * Shows the list of generations and, when its data files are not all present, downloads them and
 * encrypts each one in place. onCreate counts the files in the app's external documents folder.
 * Nine or ten means loadData can fill generationsMap and the shared adapter; any other count
 * stores a fresh AES key and starts downloadJsonFiles. Each finished download arrives in
 * onJsonFileDownload with a step count, which encrypts that file and starts the next. A failed
 * direct download goes to onAsyncDownload, which asks GetContentViewModel for a page that
 * observerHit parses for the real link. Row taps then pass a two-tap select step and an
 * interstitial-ad choice before PokemonDisplay opens.
 */
package obvaria.badshah.pokemonvoices.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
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
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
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
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.SecureRandom
import java.util.LinkedHashMap

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements
import org.koin.androidx.viewmodel.ext.android.viewModel

import obvaria.badshah.pokemonvoices.ProgressBarData
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.constructors.Security
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener
import obvaria.badshah.pokemonvoices.interfaces.DownloadCompleteListener
import obvaria.badshah.pokemonvoices.interfaces.ResultListener
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

/**
 * Keyed by the generation label. LinkedHashMap keeps insertion order, so rows show 1st to 8th, and
 * reassigning an existing key replaces its value rather than adding a row.
 */
val generationsMap = LinkedHashMap<String, Security>()
/**
 * Shared with refreshGenerations and created anew in each onCreate.
 */
var adapter: GroupAdapter<ViewHolder>? = null
/**
 * Hidden by Gdetails once a row image has loaded.
 */
var loader: ImageView? = null
/**
 * Rebuilds the list from generationsMap in insertion order. Nothing is added while adapter is
 * null.
 */
fun refreshGenerations() {
    // The adapter is emptied first and then refilled with one Gdetails per map value, and it is
    // notified after each add.
    adapter?.clear()
    generationsMap.values.forEach {
        if (adapter != null) {
            adapter?.add(Gdetails(it))
        }
        adapter?.notifyDataSetChanged()
    }
}

class GenerationsList : BaseActivity(), DownloadCompleteListener, AsyncListener, ResultListener {

    companion object {
        /**
         * onCreate sets this to false, Gdetails sets it to true when a row image loads, and the
         * click listener acts only when it is exactly true.
         */
        var adapterClickingEnable: Boolean? = null
        var mActivity: Activity? = null
        /**
         * Holds the first download of the chain and any download restarted from the API response.
         * Later chain steps are stored in SongsList.downloadTask4Songs.
         */
        var downloadTask4Generations: AsyncTask<String, Int, String>? = null;
    }

    /**
     * Passed into every JsonDownloader so completions come back to onJsonFileDownload on this
     * activity.
     */
    private  lateinit var downloadListener: DownloadCompleteListener

    private var rv: RecyclerView? = null
    /**
     * Receives the percentage milestones from onJsonFileDownload, and 0 on back press.
     */
    private var filesDownloadProgress: ProgressBarData? = null
    private var mp: MediaPlayer? = null

    var generationAd: InterstitialAd? = null
    var generationFbInterstitialAd: com.facebook.ads.InterstitialAd? = null

    /**
     * These four lists run in parallel: the same index describes the same generation, and loadData
     * zips them into Security records.
     */
    private val genNum: ArrayList<String> = ArrayList()
    private val genImg: ArrayList<String> = ArrayList()
    private val genSecurity: ArrayList<String> = ArrayList()
    private val genSecurityMsg: ArrayList<String> = ArrayList()

    /**
     * External documents folder. Downloads land here and are encrypted in place under the same
     * name.
     */
    private var relativePath: String = ""
    /**
     * URL of the download in progress. onAsyncDownload reads it to pick a fallback after a
     * failure.
     */
    private var episodeUrl: String = ""
    /**
     * Target name of the download in progress. It is reused when the API response gives a new
     * link, so the retried file keeps its expected name.
     */
    private var fileName: String = ""

    private val getContentViewModel: GetContentViewModel by viewModel()
    /**
     * This activity's own tap guard. It becomes false once a row starts opening PokemonDisplay and
     * true again in onResume, so taps made while leaving the screen do nothing.
     */
    var adapterClickEnable: Boolean? = null
    /**
     * Generation of the row being opened. Each ad's dismiss callback builds its own intent and
     * reads the generation from here.
     */
    var gCount: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_generations_list)
        window?.statusBarColor = Color.BLACK


        genImg.clear();genNum.clear();genSecurity.clear();genSecurityMsg.clear()

        downloadListener = this
        filesDownloadProgress = ProgressBarData(this)
        generationFbInterstitialAd = com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID")

        rv = findViewById(R.id.rv_4_generation)
        adapter = GroupAdapter()
        adapterClickEnable = true
        mp = MediaPlayer.create(this, R.raw.pokemon_caught)

        loader = findViewById<ImageView>(R.id.loading)
        // Taps stay off until Gdetails reports a loaded row image.
        adapterClickingEnable = false

        // Observers are registered before any download starts, so a fallback API response always
        // has a receiver.
        observerHit()

        mActivity = this

        // Both ad networks start loading now, so an ad may be ready by the first tap.
        loadAdMobAds()
        loadFBAds()

        Glide.with(this).load(R.drawable.source).fitCenter().into(loader!!)

        // A "res" URI made from the resource id lets Fresco load the bundled animation and
        // autoplay it.
        val main: Uri = Uri.Builder().scheme("res").path(
            R.drawable.coin_dino.toString()).build()
        val mainController: DraweeController? =
            Fresco.newDraweeControllerBuilder().setUri(main).setAutoPlayAnimations(true).build()

        val mainImageView: SimpleDraweeView? = findViewById(R.id.dinoCoin)
        mainImageView?.controller = mainController

        relativePath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        val files = File(relativePath).listFiles()


        // With storage permission, the folder is ensured and data is loaded or downloaded. Without
        // it, request code 105 is used, and onRequestPermissionsResult repeats the same
        // load-or-download step once permission is granted.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.w("BADSHAH", "Premission is granted already")
            val dir = File("sdcard/PokemonVoices Download")
            if (!dir.exists()) {
                dir.mkdir()
            }
           // The download chain writes nine files, so a count of nine (or ten) is taken to mean
           // the data is present. Any other count, including zero, restarts the whole chain from
           // the first file.
           if (files.size==9||files.size==10){
               loadData()
           }else{
               findViewById<TextView>(R.id.txtProgressGeneration).text="0%"
               findViewById<ProgressBar>(R.id.progressBarGeneration).visibility=View.VISIBLE
               findViewById<TextView>(R.id.txtProgressGeneration).visibility=View.VISIBLE

               // A new key is stored before downloading because encryptDownloadedFile reads the
               // key back from preferences for every file. Any earlier stored key is overwritten.
               saveSecretKey(generateSecretKey()!!)
               downloadJsonFiles()
           }

        } else {
            Log.w("BADSHAH", "Premission is revoked and need to grant")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 105)
        }

        rv?.adapter = adapter
        rv?.layoutManager = LinearLayoutManager(this)

        // Taps do nothing until adapterClickingEnable is true. On API 23 and later, storage
        // permission is checked at tap time and a denial requests code 104. Below API 23, the same
        // flow runs without that check.
        adapter?.setOnItemClickListener { item, view ->
            if (adapterClickingEnable==true){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.w("BADSHAH", "Premission is granted already")
                        val dir = File("sdcard/PokemonVoices Download")
                        if (!dir.exists()) {
                            dir.mkdir()
                        }

                        val cardView = view.findViewById<CardView?>(R.id.Banner)

                        // Once a row is being opened, further taps only disable the tapped card.
                        if (adapterClickEnable==true){
                            val details = item as Gdetails
                            // Only "open" rows proceed. Other rows toast their lock_msg, and
                            // loadData marks generations 7 and 8 as "lock".
                            if (details.Generation_data.security == "open") {
                                cardView?.isPressed
                                // Two-tap select: bind leaves the card at alpha 0.3, so the first
                                // tap plays the sound and raises it to 1, and a second tap on that
                                // same card passes this check and opens the generation.
                                if (cardView?.alpha == 1F) {

                                    // Cleared before any ad or navigation, so a second tap during
                                    // the 7-second overlay is ignored.
                                    adapterClickEnable=false

                                    val intent = Intent(this, PokemonDisplay::class.java)
                                    intent.putExtra("generation", details.Generation_data.gcount)
                                    gCount = details.Generation_data.gcount

                                    // restrictsADS opens the screen directly. When showAd is true
                                    // and an AdMob ad is ready, the coin overlay shows, then the
                                    // ad, and the ad's dismiss callback opens PokemonDisplay.
                                    // Otherwise a loaded Facebook ad is shown, whose dismiss opens
                                    // the screen, or else the screen opens at once.
                                    if (SplashScreen.restrictsADS) {
                                        startActivity(intent);
                                    } else if (SplashScreen.showAd) {
                                        if (generationAd != null) {
                                            findViewById<ConstraintLayout>(R.id.clDinoCoinGeneration).visibility =
                                                View.VISIBLE

                                            // The coin overlay stays on screen for a while before the ad shows
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                // Clearing showAd sends the next open to the else
                                                // branch below, which sets it back to true, so the
                                                // two ad paths alternate.
                                                SplashScreen.showAd = false
                                                generationAd?.show(this)
                                            }, 7000)

                                        } else {
                                            SplashScreen.showAd = true
                                            loadAdMobAds()

                                            // When this ad is shown, PokemonDisplay is opened from
                                            // onInterstitialDismissed instead of here.
                                            if (generationFbInterstitialAd!!.isAdLoaded) {
                                                generationFbInterstitialAd!!.show()
                                            } else {
                                                loadFBAds()
                                                Log.e("BADSHAH","FB Ad not loaded yet..")
                                                startActivity(intent)
                                            }
                                        }
                                    } else {
                                        SplashScreen.showAd = true
                                        // A reload is requested only when no AdMob ad is already
                                        // held.
                                        if (generationAd == null) {
                                            loadAdMobAds()
                                        }
                                        if (generationFbInterstitialAd!!.isAdLoaded) {
                                            generationFbInterstitialAd!!.show()
                                        } else {
                                            loadFBAds()
                                            Log.e("BADSHAH","FB Ad not loaded yet..")
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    // MediaPlayer.create returns null when it cannot build a
                                    // player, and the catch keeps the tap going on to the alpha
                                    // change.
                                    try {
                                        val mpS = MediaPlayer.create(this, R.raw.pokemon_caught)
                                        mpS.start()
                                    } catch (e: Exception) {
                                    }

                                    cardView?.setAlpha(1F)
                                }
                            } else {
                                Toast.makeText(this, details.Generation_data.lock_msg, Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            cardView?.isEnabled = false
                        }


                    } else {
                        Log.w("BADSHAH", "Premission is revoked and need to grant")
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 104)
                    }
                } else {
                    // Before API 23, storage permission is granted at install time, so the same
                    // select-then-open flow runs without a runtime check.
                    val dir = File("sdcard/PokemonVoices Download")
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                    val cardView = view.findViewById<CardView?>(R.id.Banner)

                    if (adapterClickEnable==true){
                        val details = item as Gdetails
                        if (details.Generation_data.security == "open") {
                            cardView?.isPressed
                            if (cardView?.alpha == 1F) {

                                adapterClickEnable=false

                                val intent = Intent(this, PokemonDisplay::class.java)
                                intent.putExtra("generation", details.Generation_data.gcount)
                                gCount = details.Generation_data.gcount

                                if (SplashScreen.restrictsADS) {
                                    startActivity(intent);
                                } else if (SplashScreen.showAd) {
                                    if (generationAd != null) {
                                        findViewById<ConstraintLayout>(R.id.clDinoCoinGeneration).visibility =
                                            View.VISIBLE

                                        Handler(Looper.getMainLooper()).postDelayed({
                                            SplashScreen.showAd = false
                                            generationAd?.show(this)
                                        }, 7000)

                                    } else {
                                        SplashScreen.showAd = true
                                        loadAdMobAds()

                                        if (generationFbInterstitialAd!!.isAdLoaded) {
                                            generationFbInterstitialAd!!.show()
                                        } else {
                                            loadFBAds()
                                            Log.e("BADSHAH","FB Ad not loaded yet..")
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    SplashScreen.showAd = true
                                    if (generationAd == null) {
                                        loadAdMobAds()
                                    }
                                    if (generationFbInterstitialAd!!.isAdLoaded) {
                                        generationFbInterstitialAd!!.show()
                                    } else {
                                        loadFBAds()
                                        Log.e("BADSHAH","FB Ad not loaded yet..")
                                        startActivity(intent)
                                    }
                                }
                            } else {
                                val mpS = MediaPlayer.create(this, R.raw.pokemon_caught)
                                mpS.start()
                                cardView?.setAlpha(1F)
                            }
                        } else {
                            Toast.makeText(this, details.Generation_data.lock_msg, Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        cardView?.isEnabled = false
                    }

                }
            }
        }
    }

    /**
     * Loads an interstitial for Urls.generationsAD and keeps it in generationAd. Only a successful
     * load is handled, so after a failed load generationAd stays as it was.
     */
    fun loadAdMobAds() {
        InterstitialAd.load(this, Urls.generationsAD, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(p0: InterstitialAd) {
                generationAd = p0
                generationAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        // An interstitial is shown only once, so the field is cleared and the next
                        // open either loads a new one or falls back to the Facebook ad.
                        generationAd = null
                        findViewById<ConstraintLayout>(R.id.clDinoCoinGeneration).visibility = View.GONE
                        Log.e("BADSHAH", "Admob Interstitial ad CLosed.")
                        val intent = Intent(this@GenerationsList, PokemonDisplay::class.java)
                        // gCount was set by the tap that led to this ad.
                        intent.putExtra("generation", gCount)
                        startActivity(intent);
                    }
                }
                return
            }
        })
    }

    /**
     * Needs generationFbInterstitialAd to have been created in onCreate. Of the listener's
     * callbacks, only dismissal does anything: it opens PokemonDisplay for gCount.
     */
    fun loadFBAds() {
        val loadAdConfig = generationFbInterstitialAd!!.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {

            }

            override fun onInterstitialDismissed(ad: Ad?) {
                Log.e("BADSHAH", "FB Interstitial ad CLosed.")
                val intent = Intent(this@GenerationsList, PokemonDisplay::class.java)
                intent.putExtra("generation", gCount);
                startActivity(intent);
            }

            override fun onError(ad: Ad?, adError: AdError) {}
            override fun onAdLoaded(ad: Ad?) {}
            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
        }).build()

        generationFbInterstitialAd!!.loadAd(loadAdConfig)
    }

    private fun observerHit() {

        getContentViewModel.errorMessage.observe(this, Observer {
            it?.let {
                Log.e("BADSHAH", "Getting error while hitting the APi.")
            }
        })

        // The API returns an HTML page; the direct file link is taken from the element carrying an aria-label
        getContentViewModel.dataResponse.observe(this, Observer {
            it?.let {
                Log.e("BADSHAH", "Success Response: $it")

                val html = it.string()
                val doc: Document = Jsoup.parse(html)
                val text: String = doc.body().data()
                val allElements: Elements = doc.body().allElements
                if (allElements.toString().contains("aria-label=")) {
                    val someData = doc.body().getElementsByAttribute("aria-label").toString()

                    val urlSome = someData.split(Regex("href=\"")).toTypedArray()
                    var urlNext = urlSome[1]

                    urlNext = urlNext.split(Regex("\">")).toTypedArray()[0]
                    Log.e("BADSHAH", "finalUrl: $urlNext")

                    // The download restarts with the name of the failed attempt, so its completion
                    // re-enters onJsonFileDownload as a normal chain step.
                    downloadTask4Generations = JsonDownloader(fileName, this@GenerationsList, downloadListener, this@GenerationsList)
                    downloadTask4Generations?.execute(urlNext);
                }

            }
        })
    }


    /**
     * Returning from PokemonDisplay re-enables taps. tempo.json is deleted from internal files if
     * it is still there.
     */
    override fun onResume() {
        super.onResume()
        adapterClickEnable = true

        val temp = File("$filesDir/tempo.json")
        if (temp.exists()) {
            temp.delete()
            Log.e("BADSHAH", "Dissss tempo file deleted..")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The download progress helper is reset to 0 on leaving the screen.
        filesDownloadProgress?.doTheMagic(0)
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    /**
     * Code 104 comes from a row tap: only the folder is created and a toast shown, so the user
     * taps again. Code 105 comes from onCreate and continues with the same load-or-download step.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 104) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.w("BADSHAH", "yay permission granted from User");
                val dir = File("sdcard/PokemonVoices Download")
                if (!dir.exists()) {
                    dir.mkdir()
                }
                Toast.makeText(this, "Good to Go!\nNow you can Access.", Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == 105) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.w("BADSHAH", "yay permission granted from User");
                val dir = File("sdcard/PokemonVoices Download")
                if (!dir.exists()) {
                    dir.mkdir()
                }

                val files = File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath).listFiles()

                if (files.size==9||files.size==10){
                    loadData()
                }else{
                    findViewById<TextView>(R.id.txtProgressGeneration).text="0%"
                    findViewById<ProgressBar>(R.id.progressBarGeneration).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.txtProgressGeneration).visibility=View.VISIBLE

                    saveSecretKey(generateSecretKey()!!)
                    downloadJsonFiles()
                }
            }
        }
    }

    /**
     * Fills the lists, builds eight Security records into generationsMap, and starts the list's
     * entry animation.
     */
    private fun loadData() {
        // Hides the download progress views. runOnUiThread runs this at once on the main thread
        // and posts it otherwise.
        runOnUiThread {
            findViewById<TextView>(R.id.txtProgressGeneration).visibility=View.GONE
            findViewById<ProgressBar>(R.id.progressBarGeneration).visibility=View.GONE
        }

        // 1 until 9 gives i from 1 to 8, and each step appends to all four lists, so index d
        // describes generation d+1. Generations 1 to 6 are open and 7 and 8 are locked.
        for (i in 1 until 9) {
            if (i == 1) {
                genImg.add(getString(R.string.GenImg1))
                genNum.add("1st Generation")
                genSecurity.add("open")
                genSecurityMsg.add("Currently Un-Available")
            }
            if (i == 2) {
                genImg.add(getString(R.string.GenImg2))
                genNum.add("2nd Generation")
                genSecurity.add("open")
                genSecurityMsg.add("Currently Un-Available")
            }
            if (i == 3) {
                genImg.add(getString(R.string.GenImg3))
                genNum.add("3rd Generation")
                genSecurity.add("open")
                genSecurityMsg.add("Currently Un-Available")
            }
            if (i == 4) {
                genImg.add(getString(R.string.GenImg4))
                genNum.add("4th Generation")
                genSecurity.add("open")
                genSecurityMsg.add("Currently Un-Available")
            }
            if (i == 5) {
                genImg.add(getString(R.string.GenImg5))
                genNum.add("5th Generation")
                genSecurity.add("open")
                genSecurityMsg.add("Currently Un-Available")
            }
            if (i == 6) {
                genImg.add(getString(R.string.GenImg6))
                genNum.add("6th Generation")
                genSecurity.add("open")
                genSecurityMsg.add("Currently Un-Available")
            }
            if (i == 7) {
                genImg.add(getString(R.string.GenImg7))
                genNum.add("7th Generation")
                genSecurity.add("lock")
                genSecurityMsg.add("will available soon..")
            }
            if (i == 8) {
                genImg.add(getString(R.string.GenImg8))
                genNum.add("8th Generation")
                genSecurity.add("lock")
                genSecurityMsg.add("Currently Un-Available")
            }
        }
        val animation = AnimationUtils.loadAnimation(this, R.anim.bottom__2_top)
        rv?.animation = animation
        animation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // The list becomes visible only when the animation ends.
                rv?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        // Each insert is followed by a full rebuild, so after eight passes the adapter holds eight
        // rows. Because the keys repeat, a second call to loadData still leaves eight map entries.
        for (d in genNum.indices) {
            generationsMap[genNum[d]] = Security(genNum[d], genSecurityMsg[d], genSecurity[d], genImg[d])
            refreshGenerations()
        }
    }

    /**
     * Starts the chain with the first file. episodeUrl and fileName record this step so
     * onAsyncDownload can retry it.
     */
    fun downloadJsonFiles() {
        relativePath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath;
        downloadListener = this


        Toast.makeText(this, "Initializing..", Toast.LENGTH_LONG).show();
        MyApplication.count = 0
        downloadTask4Generations = JsonDownloader("Meta\$\$%1%**lassan((((Data)))).acc", this, downloadListener, this)
        episodeUrl = Urls.gen1
        fileName = "Meta\$\$%1%**lassan((((Data)))).acc"
        downloadTask4Generations!!.execute(Urls.gen1)
    }

    // Each finished file is encrypted in place and the next file in the chain is queued
    override fun onJsonFileDownload(downloaded: Boolean, count: Int) {
        // downloaded true marks the last file: it is encrypted at 100%. Otherwise count says which
        // file just finished. Each case encrypts that file and starts the next, moving progress
        // through 12, 38, 58, 70, 84, 93 and 98. For example, count 3 sets 58, encrypts the third
        // file and fetches Urls.gen4 into the fourth.
        if (downloaded){
            filesDownloadProgress?.doTheMagic(100)
            encryptDownloadedFile("Meta\$\$%3002%**lassan((((Data)))).acc")
        }else{
            when (count) {
                1 -> {
                    filesDownloadProgress?.doTheMagic(12)
                    encryptDownloadedFile("Meta\$\$%1%**lassan((((Data)))).acc")
                    // Later steps are kept in SongsList.downloadTask4Songs rather than
                    // downloadTask4Generations.
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%2%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.gen2
                    fileName = "Meta\$\$%2%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.gen2)
                }
                2 -> {
                    filesDownloadProgress?.doTheMagic(38)
                    encryptDownloadedFile("Meta\$\$%2%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%3%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.gen3
                    fileName = "Meta\$\$%3%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.gen3)
                }
                3 -> {
                    filesDownloadProgress?.doTheMagic(58)
                    encryptDownloadedFile("Meta\$\$%3%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%4%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.gen4
                    fileName = "Meta\$\$%4%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.gen4)
                }
                4 -> {
                    filesDownloadProgress?.doTheMagic(70)
                    encryptDownloadedFile("Meta\$\$%4%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%5%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.gen5
                    fileName = "Meta\$\$%5%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.gen5)
                }
                5 -> {
                    filesDownloadProgress?.doTheMagic(84)
                    encryptDownloadedFile("Meta\$\$%5%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%6%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.gen6
                    fileName = "Meta\$\$%6%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.gen6)
                }
                6 -> {
                    filesDownloadProgress?.doTheMagic(93)
                    encryptDownloadedFile("Meta\$\$%6%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%3000%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.seasonsUrl
                    fileName = "Meta\$\$%3000%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.seasonsUrl)

                }
                7 -> {
                    filesDownloadProgress?.doTheMagic(98)
                    encryptDownloadedFile("Meta\$\$%3000%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%3001%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.themesUrl
                    fileName = "Meta\$\$%3001%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.themesUrl)
                }
                // No progress step here. The last file's completion is handled by the downloaded
                // branch above.
                8 -> {
                    encryptDownloadedFile("Meta\$\$%3001%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader("Meta\$\$%3002%**lassan((((Data)))).acc", this, downloadListener, this)
                    episodeUrl = Urls.moviesUrl
                    fileName = "Meta\$\$%3002%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs?.execute(Urls.moviesUrl)
                }
            }
        }
    }

    /**
     * Stores the raw key bytes as Base64 without line breaks. A 128-bit key is 16 bytes, which
     * gives 24 characters, and the same string is returned.
     */
    fun saveSecretKey(secretKey: SecretKey): String {
        var encodedKey = Base64.encodeToString(secretKey.encoded, Base64.NO_WRAP)

        MyApplication.prefs.edit().putString(PreferenceHelper.Key.specialKey, encodedKey).apply()

        return encodedKey
    }

    /**
     * Each call makes a new random 128-bit AES key, so calling it again and saving the result
     * replaces the stored key.
     */
    fun generateSecretKey(): SecretKey? {
        val secureRandom = SecureRandom()
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator?.init(128, secureRandom)

        return keyGenerator?.generateKey()
    }

    /**
     * Returns the file's whole contents. readBytes sizes the array to the file length.
     */
    fun readFile(filePath: String): ByteArray {
        val f = File(filePath)
        val content = f.readBytes()
        val bin = BufferedInputStream(FileInputStream(f))
        bin.read(content)
        bin.close()
        return content
    }

    fun saveFile(fileData: ByteArray, path: String) {
        val f = File(path)
        // Append is false, so the encrypted bytes replace the downloaded plaintext under the same
        // path.
        val bout = BufferedOutputStream(FileOutputStream(f, false))
        bout.write(fileData)
        bout.flush()
        bout.close()

        Log.e("BADSHAH","Encrypted file saved.")
        // The list is built as soon as the file downloaded by step 8 is encrypted, which is while
        // the final file is still downloading.
        if (path.contains("Meta\$\$%3001%**lassan((((Data)))).acc")){
            loadData() }
    }


    /**
     * Uses the "AES" transformation from the "BC" provider, so getInstance throws if that provider
     * is not registered. The IV is a new array one cipher block long.
     */
    fun encrypt(yourKey: SecretKey, fileData: ByteArray): ByteArray {
        val key = yourKey.encoded
        val secretKeySpec = SecretKeySpec(key, 0, key.size, "AES")
        val cipher = Cipher.getInstance("AES", "BC")
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IvParameterSpec(ByteArray(cipher.blockSize)))

        return cipher.doFinal(fileData)
    }

    /**
     * Any failure is logged and swallowed, so the chain moves on even if a file stays unencrypted.
     */
    fun encryptDownloadedFile(fileName: String) {
        try {
            val finalPath = "$relativePath/$fileName"
            val fileData = readFile(finalPath)
            saveFile(encrypt(getSecretKey(), fileData), finalPath)
        } catch (e: Exception) {
            Log.e("BADSHAH", e.message!!)
        }
    }


    /**
     * Rebuilds the key stored by saveSecretKey, so anything reading these files needs the same
     * stored string. A new key is generated only when the stored value reads back as null.
     */
    private fun getSecretKey():SecretKey{
        val savedSpecialKey = MyApplication.prefs.getString(PreferenceHelper.Key.specialKey, "")

        if (savedSpecialKey == null) {
            val scKey = generateSecretKey()
            saveSecretKey(scKey!!)
            return scKey

        }else{
            val decodedKey = Base64.decode(savedSpecialKey, Base64.NO_WRAP)
            return SecretKeySpec(decodedKey, 0, decodedKey.size, "AES")
        }
    }




    // A failed direct download is retried by resolving the file link through the API
    override fun onAsyncDownload(downloadStatus: String, downloadedProgress: Int, fileLength: String) {
        // "complete" needs no action here, because completion arrives through onJsonFileDownload.
        when(downloadStatus){
            "complete"->{

            }
            "fail"->{
                if(fileLength=="-1"){

                    if (episodeUrl.contains("https://photos.app.goo")){
                        getContentViewModel.getfinalUrl(episodeUrl)
                    }else if (episodeUrl==Urls.gen1){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen1)
                    }else if (episodeUrl==Urls.gen2){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen2)
                    }else if (episodeUrl==Urls.gen3){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen3)
                    }else if (episodeUrl==Urls.gen4){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen4)
                    }else if (episodeUrl==Urls.gen5){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen5)
                    }else if (episodeUrl==Urls.gen6){
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen6)
                    }else if (episodeUrl==Urls.moviesUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_moviesUrl)
                    }else if (episodeUrl==Urls.seasonsUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_seasonsUrl)
                    }else if (episodeUrl==Urls.themesUrl){
                        getContentViewModel.getfinalUrl(Urls.mediafire_themesUrl)
                    }else{
                        val parts = episodeUrl.split(Regex("com/")).toTypedArray()
                        Log.e("BADSHAH","Got Fail on Direct Attempt And ready to hit the API..")
                        getContentViewModel.getfinalUrl(parts[1])
                    }

                }
            }

        }
    }



    override fun onResultGot(progress: Int, complete: Boolean) {
        // The bar is set directly, while the text update is posted to the main looper.
        findViewById<ProgressBar>(R.id.progressBarGeneration).progress = progress
        Handler(Looper.getMainLooper()).post {
            findViewById<TextView>(R.id.txtProgressGeneration).text="$progress%"
        }
    }


}
