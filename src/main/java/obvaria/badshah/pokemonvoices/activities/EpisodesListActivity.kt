/*
 * Lists the episodes of one season in one language and lets the user stream or download each one,
 * mostly behind an interstitial ad. onCreate registers this activity for every callback, sets up
 * the view model observers and preloads the AdMob, Facebook and Unity ads. It then scans filesDir
 * for stored .mp4 files and starts JsonExtractor, whose result onBuildingString turns into the
 * adapter. A tap either plays a stored file or opens a server and quality dialog, and the chosen
 * link is downloaded directly or first resolved through the view model. Shared state lives in the
 * companion object and in fields such as fileName, episodeUrl and fbAddEpisodeUrl.
 */
package obvaria.badshah.pokemonvoices.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.GsonBuilder
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_episodes_list.*

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.activities.authDownloader.responseModel.AuthDigiResponseModel
import obvaria.badshah.pokemonvoices.adapters.EpisodesAdapterEnglish
import obvaria.badshah.pokemonvoices.adapters.EpisodesAdapterHindi
import obvaria.badshah.pokemonvoices.adapters.QualityAdapter
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener
import obvaria.badshah.pokemonvoices.interfaces.DigiAuthDownloadListener
import obvaria.badshah.pokemonvoices.interfaces.EpisodeDeleteListener
import obvaria.badshah.pokemonvoices.interfaces.EpisodesListener
import obvaria.badshah.pokemonvoices.interfaces.QualitySelectListener
import obvaria.badshah.pokemonvoices.interfaces.SeenIconRemoveListener
import obvaria.badshah.pokemonvoices.interfaces.StingBuilderListener
import obvaria.badshah.pokemonvoices.models.qualitiesModel.Qualities
import obvaria.badshah.pokemonvoices.models.seasonsData.EpisodesDataEnglish
import obvaria.badshah.pokemonvoices.models.seasonsData.EpisodesDataHindi
import obvaria.badshah.pokemonvoices.models.seasonsData.SeasonsPlusEpisodesData
import obvaria.badshah.pokemonvoices.stringExtractor.JsonExtractor
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

/**
 * Implements each callback interface itself, so the adapters, the JSON extractor, the quality list
 * and the download task all call back into this one activity instance.
 */
class EpisodesListActivity : BaseActivity(), StingBuilderListener,
    EpisodesListener, AsyncListener, EpisodeDeleteListener,
    SeenIconRemoveListener, DigiAuthDownloadListener, QualitySelectListener {

    /**
     * Passed to JsonExtractor in loadData, so the parsed season text comes back to
     * onBuildingString here.
     */
    private lateinit var stringBuilderListener: StingBuilderListener
    private var digiAuthDownloadListener: DigiAuthDownloadListener? = null
    var qualitySelectListener: QualitySelectListener? = null
    /**
     * True while a link is being resolved or a file downloaded; onBackPressed asks for
     * confirmation while it is set, and playVideo, the "complete" branch and the final failure
     * branch clear it.
     */
    var isDownloadActive = false
    private var downloadTaskAuthFile: AsyncTask<String, Int, String>? = null
    /**
     * Cleared whenever a server is tapped and set in onSelectedQuality; both dialog buttons refuse
     * to continue while it is false.
     */
    var isQualitySelected = false
    /**
     * When not null, a tap on a stored episode shows this AdMob ad after a 7000 ms delay instead
     * of trying the Facebook and Unity ads.
     */
    var episodesAd: InterstitialAd? = null
    var episodesFbInterstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Loading image shown while a link resolves or a file downloads; taken from giliLoader in
     * setUpScreen, so it is null before that call.
     */
    var episodesGiliLoader: ImageView? = null
    /**
     * Set when the user confirms cancelling a download, and after that the "Server is Busy" toast
     * is no longer shown on failure.
     */
    private var exit = false
    var unityAdsListener: IUnityAdsListener? = null
    /**
     * Chooses, in the dataResponse observer, whether a resolved link is streamed (true) or
     * downloaded (false); the download button sets it to false.
     */
    var viewOnline = false
    /**
     * File names with extension, such as "Episode 1.mp4", of the .mp4 files in filesDir; looked up
     * as "<episode name>.mp4" and handed to each EpisodesDownload.
     */
    var listOfVideoNames = ArrayList<String>()
    var listOfVideoFiles = ArrayList<File>()
    /**
     * File URI of the stored episode last tapped; the ad handlers open it when fbAddEpisodeUrl is
     * empty.
     */
    var videoToPlay = ""
    /**
     * Names of episodes marked as watched, read from seenUnseenPrefs in setUpScreen and written
     * back whole on each change.
     */
    private var seenVideoNames = HashSet<String>()
    val getContentViewModel: GetContentViewModel by viewModel()
    /**
     * Link of the chosen quality; the "fail" branch of onAsyncDownload compares it against known
     * links to choose the second route.
     */
    var episodeUrl = ""
    /**
     * Name of the last tapped episode: the stored file is "<fileName>.mp4" in filesDir and the
     * same name is the key in seenVideoNames.
     */
    var fileName = ""
    // Set once the file host lookup for the chosen video has logged in afresh: a lookup that fails
    // after that ends the attempt.
    var loginTried = false
    private var screenToOpen = ""
    /**
     * Qualities of the chosen server that have a non-empty link; rebuilt on every server tap and
     * shown in rvQuality.
     */
    val qualityList = ArrayList<Qualities>()

    /**
     * Leaves at once when no download runs. Otherwise it asks first, and on "yes" cancels the
     * task, deletes the partial file and then leaves.
     */
    override fun onBackPressed() {
        if (!isDownloadActive) {
            super.onBackPressed()
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Downloading is Active!\nDo you want to Cancel?")
            builder.setCancelable(false)
            builder.setPositiveButton("yes") { dialog, _ ->
                exit = true
                downloadTask4Episodes?.cancel(true)
                // The partial file is removed and the screen closed only if the task reports
                // itself cancelled after cancel(true).
                if (downloadTask4Episodes?.isCancelled!!) {
                    // The partial download sits at the same filesDir path that loadData and
                    // onEpisodeClickItem scan, so leaving it would make the episode look stored.
                    val file = File(filesDir.toString() + "/" + fileName + ".mp4")
                    if (file.exists()) {
                        file.delete()
                        Log.w("BADSHAH", "File Deleted Successfully from backPressed.")
                    }
                    dialog.cancel()
                    dialog.dismiss()
                    super.onBackPressed()
                }
            }
            builder.setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
            }
            builder.create()
            builder.show()
        }
        // Runs on every back press, including when the confirmation dialog has just opened, so a
        // Unity ad finishing later no longer routes playback here.
        UnityAds.removeListener(unityAdsListener)
    }


    /**
     * The "language" extra is required because the !! throws without it; "position" defaults to 0,
     * the first season.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_episodes_list)

        window?.statusBarColor = Color.BLACK
        languageSelected = intent.getStringExtra("language")!!
        seasonPosition = intent.getIntExtra("position", 0)
        // The listeners are assigned before setUpScreen runs. stringBuilderListener is lateinit,
        // and reading it earlier would throw.
        stringBuilderListener = this
        episodesListener = this
        episodesDeleteListener = this
        seenIconRemoveListener = this
        digiAuthDownloadListener = this
        qualitySelectListener = this
        // Created before loadFBAds, which dereferences it with !!.
        episodesFbInterstitialAd =
            com.facebook.ads.InterstitialAd(
                this,
                "YOUR_FB_INTERSTITIAL_PLACEMENT_ID"
            )
        // Observers are attached before any call that can post results to the view model.
        observerHit()
        loadAdMobAds()
        loadFBAds()
        loadUnityAds()
        // Runs last because it needs the listeners assigned above and starts the JSON extraction.
        setUpScreen()
    }

    /**
     * Requests a new AdMob interstitial for unit Urls.episodesAD; onEpisodeClickItem calls it
     * again when episodesAd is null, so a later tap may find one ready.
     */
    fun loadAdMobAds() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            Urls.episodesAD,
            adRequest,
            // The loaded ad gets AdDismissCallback, which routes fbAddEpisodeUrl first and falls
            // back to the stored file in videoToPlay.
            AdLoadCallback(this)
        )
    }

    /**
     * Builds the Unity listener and preloads placement "ChooserScreen". The listener is added only
     * just before showing, in onEpisodeClickItem, and removed on finish and on back press.
     */
    private fun loadUnityAds() {
        unityAdsListener = object : IUnityAdsListener {
            override fun onUnityAdsReady(p0: String?) {
                Log.e("BADSHAH", "yes Unity Ad is ready to load...")
            }

            override fun onUnityAdsStart(p0: String?) {

            }

            override fun onUnityAdsFinish(p0: String?, p1: UnityAds.FinishState?) {
                // Removed first so that a later Unity ad does not route this episode a second
                // time.
                UnityAds.removeListener(unityAdsListener)

                // Hides the coin overlay that was shown during the 4000 ms wait before the ad.
                clDinoCoinEpisode.visibility = View.GONE
                if (fbAddEpisodeUrl.isNotEmpty()) {
                    episodesGiliLoader!!.visibility = View.VISIBLE
                    if (fbAddEpisodeUrl.contains("mediafire") || fbAddEpisodeUrl.contains("https://photos.app.goo")) {
                        downloadTask4Episodes?.execute(fbAddEpisodeUrl)
                    } else if (fbAddEpisodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                        extractUrlFromDiggi(fbAddEpisodeUrl)
                    } else {
                        playVideo(fbAddEpisodeUrl)
                    }
                } else {
                    // An empty fbAddEpisodeUrl means a stored file was tapped, and videoToPlay
                    // holds its file URI.
                    Log.e("BADSHAH", "unity Interstitial ad CLosed.")
                    val intent = Intent(this@EpisodesListActivity, ExoVideoPlayer::class.java)
                    intent.putExtra("VideoUrl", videoToPlay)
                    addVideoInSeenList()
                    startActivity(intent)
                }
            }

            override fun onUnityAdsError(p0: UnityAds.UnityAdsError?, p1: String?) {
                Log.e("BADSHAH", "got error in unityAd Load::::" + p0)
            }
        }
        UnityAds.load("ChooserScreen")
    }

    /**
     * Loads the Facebook interstitial. On dismissal it routes the link in the same order of checks
     * as onUnityAdsFinish. Load errors are not handled, so isAdLoaded stays false and taps fall
     * through to Unity or to direct play.
     */
    fun loadFBAds() {
        episodesFbInterstitialAd!!.loadAd(
            episodesFbInterstitialAd!!.buildLoadAdConfig()
                .withAdListener(object : InterstitialAdListener {
                    override fun onInterstitialDismissed(p0: Ad?) {
                        if (fbAddEpisodeUrl.isNotEmpty()) {
                            episodesGiliLoader!!.visibility = View.VISIBLE
                            if (fbAddEpisodeUrl.contains("mediafire") || fbAddEpisodeUrl.contains("https://photos.app.goo")) {
                                downloadTask4Episodes?.execute(fbAddEpisodeUrl)
                            } else if (fbAddEpisodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                                extractUrlFromDiggi(fbAddEpisodeUrl)
                            } else {
                                playVideo(fbAddEpisodeUrl)
                            }
                        } else {
                            Log.e("BADSHAH", "FB Interstitial ad CLosed.")
                            val intent = Intent(this@EpisodesListActivity, ExoVideoPlayer::class.java)
                            intent.putExtra("VideoUrl", videoToPlay)
                            addVideoInSeenList()
                            startActivity(intent)
                        }
                    }

                    override fun onAdClicked(p0: Ad?) {

                    }

                    override fun onAdLoaded(p0: Ad?) {

                    }

                    override fun onError(p0: Ad?, adError: AdError) {

                    }

                    override fun onInterstitialDisplayed(p0: Ad?) {

                    }

                    override fun onLoggingImpression(p0: Ad?) {

                    }
                })
                .build()
        )
    }

    /**
     * Connects the view model's four LiveData streams to this screen; errors are only logged,
     * while the other three drive playback, download or a retried lookup.
     */
    private fun observerHit() {
        getContentViewModel.errorMessage.observe(this@EpisodesListActivity, Observer {
            Log.e("BADSHAH", "Error: $it")
        })

        // dataResponse carries the body fetched by getfinalUrl; googleLinkExtractor receives
        // episodeUrl and that text, and its result is the link that is then streamed or
        // downloaded.
        getContentViewModel.dataResponse.observe(this, Observer {
            if (it != null) {
                try {
                    val finalURL = googleLinkExtractor(episodeUrl, it.string())
                    Log.e("BADSHAH", "Final URl we GET: $finalURL")
                    isDownloadActive = true
                    // A new task is built each time because an AsyncTask can be executed only
                    // once.
                    downloadTask4Episodes = EpisodesDownload(
                        fileName,
                        fileSize,
                        rv_4_episodes,
                        this,
                        this,
                        listOfVideoNames, listOfVideoFiles
                    )
                    // With viewOnline set, the resolved link goes to ExoVideoPlayer and the active
                    // flag is cleared; otherwise the new task downloads it.
                    if (viewOnline) {
                        episodesGiliLoader!!.visibility = View.GONE
                        isDownloadActive = false
                        try {
                            val intent = Intent(this, ExoVideoPlayer::class.java)
                            intent.putExtra("VideoUrl", finalURL)
                            addVideoInSeenList()
                            startActivity(intent)
                        } catch (e: Exception) {
                            Log.e(
                                "BADSHAH",
                                "Exception Occurred for video Url Sent to play: $e"
                            )
                        }
                    } else {
                        downloadTask4Episodes?.execute(finalURL)
                    }
                } catch (e: Exception) {
                    Log.e(
                        "BADSHAH",
                        "Exception Occurred in Google link Extractor: $e"
                    )
                }
            }
        })

        // The Digiboxx lookup posts a DiggiboxFileResponse here; a "fail" status goes through the
        // token refresh, otherwise data[0].path_location is streamed or downloaded.
        getContentViewModel.fileResponse.observe(this, DiggiFileObserver(this))

        // The Digiboxx login posts its token here; the lookup is then retried.
        getContentViewModel.loginResponse.observe(this, DiggiLoginObserver(this))


    }

    /**
     * Size of the tapped episode as the adapter reports it; passed to each EpisodesDownload.
     */
    var fileSize = 0

    /**
     * Row-tap callback from the adapter. A stored "<name>.mp4" plays locally behind the first ad
     * that is ready, checked in the order AdMob, Facebook, Unity, or with no ad; any other episode
     * opens the server and quality dialog.
     */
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
        fileName = episodeName
        fileSize = videoSize
        epiPosition = episodePositon

        // The name list holds full file names, so ".mp4" is appended before the lookup.
        if (listOfVideoNames.contains("$episodeName.mp4")) {
            Log.e("BADSHAH", "file  Matched")
            var myFile: File? = null
            try {
                // here we generate the list of downloaded videoNames
                for (file in filesDir.listFiles()!!) {
                    if (file.name.contains(".mp4", true)) {
                        val videoFileName = file.name
                        val videoFile = file.absoluteFile
                        listOfVideoNames.add("$videoFileName")
                        if (videoFileName == "$episodeName.mp4")
                            myFile = file.absoluteFile
                        listOfVideoFiles.add(videoFile)
                    }
                }
            } catch (e: Exception) {
            }

            val intent = Intent(this, ExoVideoPlayer::class.java)
            videoToPlay = Uri.fromFile(myFile).toString()
            intent.putExtra("VideoUrl", videoToPlay)
            // Clearing it makes the ad dismissal handlers take the stored-file branch and open
            // videoToPlay.
            fbAddEpisodeUrl = ""
            // With SplashScreen.restrictsADS set, every ad is skipped and the file plays at once.
            if (SplashScreen.restrictsADS) {
                addVideoInSeenList()
                startActivity(intent)
            } else {
                if (episodesAd != null){
                    // The coin overlay stays up for 7000 ms before the AdMob ad is shown, and the
                    // ad's dismissal then starts playback.
                    clDinoCoinEpisode.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed({
                        episodesAd?.show(this)
                    }, 7000)
                } else {
                    // A new AdMob load is requested for a later tap while this tap falls back to
                    // the Facebook ad.
                    loadAdMobAds()
                    if (episodesFbInterstitialAd!!.isAdLoaded) {
                        episodesFbInterstitialAd!!.show()
                    } else {
                        if (UnityAds.isReady("ChooserScreen")) {
                            Log.e("BADSHAH", "unityAds runs..")
                            // The listener is added only here, so onUnityAdsFinish acts only on an
                            // ad shown from a tap.
                            UnityAds.addListener(unityAdsListener)
                            clDinoCoinEpisode.visibility = View.VISIBLE
                            Handler(Looper.getMainLooper()).postDelayed({
                                UnityAds.show(
                                    this@EpisodesListActivity,
                                    "ChooserScreen"
                                ) // show ad here
                            }, 4000)
                        } else {
                            // No ad is ready: a Facebook reload is requested and the file plays at
                            // once, marked as seen.
                            loadFBAds()
                            Log.e("BADSHAH", "FB Ad not loaded yet..")
                            addVideoInSeenList()
                            startActivity(intent)
                        }
                    }
                }
            }


        } else {
            // The episode is not on disk, so the user picks a server and quality before anything
            // loads.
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


    /**
     * Quality list inside the open option dialog; reassigned each time the dialog opens and
     * refreshed by onSelectedQuality.
     */
    var rvQuality: RecyclerView? = null

    /**
     * Builds the dialog for an episode that is not stored. Saturn offers the Google links and
     * Neptune the Digiboxx links; picking a quality sets episodeUrl, which the two buttons then
     * stream or download.
     */
    private fun showOptionDialog(
        digiUrl_720p: String,
        digiUrl_480p: String,
        digiUrl_240p: String,
        googleUrl_720p: String,
        googleUrl_480p: String,
        googleUrl_240p: String
    ) {
        // Each new dialog allows one fresh Digiboxx login attempt again.
        loginTried = false
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.download_view_dialog)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true)
        val viewBtn = dialog.findViewById<Button>(R.id.viewOnlineBtn)
        val downloadBtn = dialog.findViewById<Button>(R.id.downloadBtn)
        val serverNeptune =
            dialog.findViewById<ConstraintLayout>(R.id.serverNeptune)
        val serverSaturn = dialog.findViewById<ConstraintLayout>(R.id.serverSaturn)
        val tvQualityTitle = dialog.findViewById<TextView>(R.id.tvQualityTitle)
        rvQuality = dialog.findViewById(R.id.rvQuality)

        // A Ref, so the click handlers below read the value at click time.
        val isServerSelected = Ref.BooleanRef()

        // Neptune lists the Digiboxx qualities that have a link, highest first.
        serverNeptune.setOnClickListener(
            QualityOptionClickListener(
                this,
                isServerSelected,
                serverNeptune,
                serverSaturn,
                tvQualityTitle,
                digiUrl_720p,
                digiUrl_480p,
                digiUrl_240p
            )
        )
        // Empty links are skipped, so the list holds between zero and three entries in the order
        // 720p, 480p, 240p. Switching server clears any earlier quality choice.
        serverSaturn.setOnClickListener {
            isServerSelected.element = true
            isQualitySelected = false
            serverSaturn.setBackgroundResource(R.drawable.cl_bg_options_green)
            serverNeptune.setBackgroundResource(R.drawable.cl_bg_options)
            tvQualityTitle.visibility = View.VISIBLE

            qualityList.clear()

            if (googleUrl_720p.isNotEmpty()){
                qualityList.add(Qualities("720p",googleUrl_720p,false))
            }
            if (googleUrl_480p.isNotEmpty()){
                qualityList.add(Qualities("480p",googleUrl_480p,false))
            }
            if (googleUrl_240p.isNotEmpty()){
                qualityList.add(Qualities("240p",googleUrl_240p,false))
            }

            // The adapter reports taps to onSelectedQuality through qualitySelectListener, which
            // onCreate sets to this activity.
            rvQuality!!.adapter =  QualityAdapter(qualityList,this,qualitySelectListener!!)
            rvQuality!!.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        }

        // Streaming needs both a server and a quality; each missing step gets its own toast. The
        // ad chain runs before the chosen link is streamed.
        viewBtn.setOnClickListener(OptionDialogClickListener(this, isServerSelected, dialog))

        // Needs both a server and a quality, then builds a new download task for the current
        // episode. Unlike the view button, this path shows no ad.
        downloadBtn.setOnClickListener {
            if (isServerSelected.element){
                if (isQualitySelected){
                    // download started here
                    dialog.dismiss()
                    // viewOnline false makes a later dataResponse download the resolved link
                    // instead of streaming it.
                    viewOnline = false
                    Log.e("BADSHAH", "file  Un-Matched")
                    Toast.makeText(
                        this,
                        "Please Wait for one time Downloading.",
                        Toast.LENGTH_LONG
                    )
                        .show()
                    episodesGiliLoader!!.visibility = View.VISIBLE
                    isDownloadActive = true
                    downloadTask4Episodes = EpisodesDownload(
                        fileName,
                        fileSize,
                        rv_4_episodes,
                        this,
                        this,
                        listOfVideoNames, listOfVideoFiles
                    )
                    // A Digiboxx file-info page goes through the lookup; any other link is handed
                    // straight to the task, and a failure with length "-1" then starts the second
                    // route in onAsyncDownload.
                    if (episodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                        extractUrlFromDiggi(episodeUrl)
                    } else {
                        downloadTask4Episodes?.execute(episodeUrl)
                    }
                }else{
                    Toast.makeText(this,"Select the streaming quality..",Toast.LENGTH_SHORT).show()
                }

            }else{
                Toast.makeText(this,"Select the server first..",Toast.LENGTH_SHORT).show()
            }
        }


        dialog.create()
        dialog.show()


    }


    /**
     * Called when the auth file download ends. On success it reads eblubia.json from the app's
     * external Documents directory, stores authKeyDigi as the Digiboxx token and repeats the
     * lookup; on false nothing happens.
     */
    override fun onAuthFileDownload(downloaded: Boolean) {
        if (downloaded) {
            val dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            val absPath = dir!!.absolutePath
            val myFile = File("$absPath/eblubia.json")
            val fileInputStream = FileInputStream(myFile)
            val bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
            val stringBuilder = StringBuilder()
            var text: String? = null
            // The lambda assigns each line and returns it, so the loop stops at the first null,
            // the end of the file; line breaks are not kept.
            while ({ text = bufferedReader.readLine(); text }() != null) {
                stringBuilder.append(text)
            }
            bufferedReader.close()
            val output = stringBuilder.toString()
            // Parsing into JSONObject first makes malformed text throw here, before Gson runs.
            val jsonObject = JSONObject(output)
            val model = GsonBuilder().create().fromJson(
                jsonObject.toString(),
                AuthDigiResponseModel::class.java
            )

            val editor = MyApplication.prefs.edit()
            editor.putString(PreferenceHelper.Key.digiAuthToken, model.authKeyDigi)
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the token when extractUrlFromDiggi reads it.
            editor.apply()
            // episodeUrl is preferred; fbAddEpisodeUrl is used only when episodeUrl is empty.
            if (episodeUrl.isNotEmpty()){
                extractUrlFromDiggi(episodeUrl)
            }else{
                extractUrlFromDiggi(fbAddEpisodeUrl)
            }
        }
    }


    /**
     * Resolution is asynchronous. The result comes back through fileResponse, where
     * DiggiFileObserver streams or downloads the final link.
     */
    fun extractUrlFromDiggi(rawUrl: String) {

        // Splitting on "id=" puts the file id at index 1. For example, "…file-info?id=abc" gives
        // ["…file-info?", "abc"]. rawUrl must contain "id=", or urlParts[1] throws.
        val urlParts = rawUrl.split("id=".toRegex()).toTypedArray()

        // Request body for the file overview call: the file id cut from the URL plus fixed account
        // fields.
        val hashMap = HashMap<String, String>()
        hashMap["file_id"] = urlParts[1]
        hashMap["email"] = "user@mail.example"
        hashMap["organization_id"] = "YOUR_ORGANIZATION_ID"

        // Token saved by onAuthFileDownload; the fixed default is sent while none is stored.
        val auth = MyApplication.prefs.getString(
            PreferenceHelper.Key.digiAuthToken,
            "Bearer ABC"
        )!!
        getContentViewModel.hitUrlToRectifyDigibox(
            "https://api.digiboxx.com/dgb_asset_file_mgmt_func/dgb_file_overview_fn/",
            auth,
            hashMap
        )

    }


    /**
     * Streams a resolved link: hides the loader, clears the active flag, marks the tapped episode
     * as seen and opens ExoVideoPlayer. A failure to start the player is only logged.
     */
    fun playVideo(url: String) {
        episodesGiliLoader!!.visibility = View.GONE
        isDownloadActive = false
        try {
            val intent = Intent(this, ExoVideoPlayer::class.java)
            intent.putExtra(
                "VideoUrl",
                url
            )
            addVideoInSeenList()
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(
                "BADSHAH",
                "Exception Occurred for video Url Sent to play: $e"
            )
        }
    }

    /**
     * JsonExtractor's callback with the "Seasons" JSON text. It parses the whole data set into the
     * shared modelData, builds the adapter for the selected season and runs the list's entry
     * animation.
     */
    override fun onBuildingString(builder: String, generation: String) {
        val jsonObject = JSONObject(builder)
        modelData = GsonBuilder().create().fromJson(
            jsonObject.toString(),
            SeasonsPlusEpisodesData::class.java
        )

        // Rows whose "<name>.mp4" is on disk are shown as complete, and names in seenVideoNames get
        // the seen icon. Any language other than "english" or "hindi" leaves both adapters
        // untouched.
        if (languageSelected == "english") {
            // seasonPosition indexes the language's season list, so a position beyond that list
            // throws here.
            val adapterEngList: ArrayList<EpisodesDataEnglish> =
                modelData!!.seasonsData.seasonEnglish[seasonPosition!!].episodesDataEnglish
            var i = 0
            while (i < adapterEngList.size) {
                if (listOfVideoNames.contains(adapterEngList[i].name.toString() + ".mp4")) {
                    adapterEngList[i].loadingProgress = 100
                    adapterEngList[i].showActive = true
                }
                if (seenVideoNames.contains(adapterEngList[i].name)) {
                    adapterEngList[i].showSeenIcon = true
                }
                i++
            }

            mAdapterEnglish =
                EpisodesAdapterEnglish(
                    adapterEngList,
                    this,
                    episodesListLoader!!,
                    this,
                    this,
                    this
                )
        } else if (languageSelected == "hindi") {
            val adapterHinList: ArrayList<EpisodesDataHindi> =
                modelData!!.seasonsData.seasonHindi[seasonPosition!!].episodesDataHindi
            var i = 0
            while (i < adapterHinList.size) {
                if (listOfVideoNames.contains(adapterHinList[i].name.toString() + ".mp4")) {
                    adapterHinList[i].loadingProgress = 100
                    adapterHinList[i].showActive = true
                }
                if (seenVideoNames.contains(adapterHinList[i].name)) {
                    adapterHinList[i].showSeenIcon = true
                }
                i++
            }

            mAdapterHindi =
                EpisodesAdapterHindi(
                    adapterHinList,
                    this,
                    episodesListLoader!!,
                    this,
                    this,
                    this
                )
        }
        // setupRecyclerView attaches mAdapterHindi for "hindi" and mAdapterEnglish for anything
        // else.
        setupRecyclerView()
        val bottomToTop = AnimationUtils.loadAnimation(this, R.anim.bottom__2_top)
        rv_4_episodes.animation = bottomToTop
        bottomToTop?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // The list becomes visible only when the bottom-to-top animation ends.
                rv_4_episodes.visibility = View.VISIBLE
            }


            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * Callback from the download task. "complete" marks the tapped row as downloaded. "fail" with
     * length "-1" starts a second route to the file, and any other failure resets the row and
     * shows a toast unless the user cancelled.
     */
    override fun onAsyncDownload(
        downloadStatus: String,
        downloadedProgress: Int,
        fileLength: String
    ) {
        when (downloadStatus) {
            "complete" -> {
                isDownloadActive = false
                if (languageSelected == "english") {
                    val adapterList: ArrayList<EpisodesDataEnglish> =
                        modelData!!.seasonsData.seasonEnglish[seasonPosition!!].episodesDataEnglish
                    // epiPosition is the row tapped last, so this update lands on that row.
                    adapterList[epiPosition!!].loadingProgress = downloadedProgress
                    adapterList[epiPosition!!].showActive = true

                    mAdapterEnglish =
                        EpisodesAdapterEnglish(
                            adapterList,
                            this,
                            episodesListLoader!!,
                            this,
                            this,
                            this
                        )

                } else if (languageSelected == "hindi") {

                    val adapterList: ArrayList<EpisodesDataHindi> =
                        modelData!!.seasonsData.seasonHindi[seasonPosition!!].episodesDataHindi
                    adapterList[epiPosition!!].loadingProgress = downloadedProgress
                    adapterList[epiPosition!!].showActive = true

                    mAdapterHindi =
                        EpisodesAdapterHindi(
                            adapterList, // here i kept a single list which comes from model class
                            this,
                            episodesListLoader!!,
                            this,
                            this,
                            this
                        )

                }
                // Refreshes whichever adapter the list currently holds.
                rv_4_episodes.adapter!!.notifyDataSetChanged()

                episodesGiliLoader!!.visibility = View.GONE
            }
            "fail" -> {
                // Length "-1" marks a failed direct attempt. Google Photos pages and the fixed
                // gen, movies, seasons and themes links go to getfinalUrl, each fixed link with
                // its own mediafire counterpart, and Digiboxx links go to the lookup.
                if (fileLength == "-1") {
                    if (episodeUrl.contains("https://photos.app.goo")) {
                        getContentViewModel.getfinalUrl(episodeUrl)
                    } else if (episodeUrl.contains("https://app.digiboxx.com/file-info?id")) {
                        extractUrlFromDiggi(episodeUrl)
                    } else if (episodeUrl == Urls.gen1) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen1)
                    } else if (episodeUrl == Urls.gen2) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen2)
                    } else if (episodeUrl == Urls.gen3) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen3)
                    } else if (episodeUrl == Urls.gen4) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen4)
                    } else if (episodeUrl == Urls.gen5) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen5)
                    } else if (episodeUrl == Urls.gen6) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_gen6)
                    } else if (episodeUrl == Urls.moviesUrl) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_moviesUrl)
                    } else if (episodeUrl == Urls.seasonsUrl) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_seasonsUrl)
                    } else if (episodeUrl == Urls.themesUrl) {
                        getContentViewModel.getfinalUrl(Urls.mediafire_themesUrl)
                    } else {
                        val urlParts = episodeUrl.split("com/".toRegex()).toTypedArray()
                        Log.e("BADSHAH", "Got Fail on Direct Attempt And ready to hit the API..")
                        getContentViewModel.getfinalUrl(urlParts[1])
                    }
                } else {
                    // exit, set when the user confirmed cancelling, keeps the toast from showing.
                    if (!exit) {
                        Toast.makeText(this, "Server is Busy!\nTry after some time..", Toast.LENGTH_LONG)
                            .show()
                    }
                    isDownloadActive = false
                    episodesGiliLoader!!.visibility = View.GONE


                    if (languageSelected == "english") {
                        val videoList: ArrayList<EpisodesDataEnglish> =
                            modelData!!.seasonsData.seasonEnglish[seasonPosition!!].episodesDataEnglish
                        // Resets the row so that it shows neither progress nor the active mark.
                        videoList[epiPosition!!].loadingProgress = 0
                        videoList[epiPosition!!].showActive = false
                    } else if (languageSelected == "hindi") {
                        val videoList: ArrayList<EpisodesDataHindi> =
                            modelData!!.seasonsData.seasonHindi[seasonPosition!!].episodesDataHindi
                        videoList[epiPosition!!].loadingProgress = 0
                        videoList[epiPosition!!].showActive = false
                    }

                    rv_4_episodes.adapter!!.notifyDataSetChanged()

                }
            }
        }
    }

    /**
     * Link the ad dismissal handlers route. onSelectedQuality sets it to the chosen quality and a
     * stored-file tap clears it, so empty means play videoToPlay.
     */
    var fbAddEpisodeUrl = ""

    /**
     * Rebuilds the stored-file lists, then starts JsonExtractor on "Seasons", whose result arrives
     * in onBuildingString. A failing scan leaves the lists empty, and a failing extraction is only
     * logged, leaving the list unfilled.
     */
    private fun loadData() {
        listOfVideoNames.clear()
        listOfVideoFiles.clear()
        try {
            // here we generate the list of downloaded videoNames
            for (file in filesDir?.listFiles()!!) {
                // The match ignores case, so ".MP4" counts too, as does any name with ".mp4"
                // anywhere in it.
                if (file.name.contains(".mp4", true)) {
                    val videoFileName = file.name
                    val videoFile = file.absoluteFile
                    listOfVideoNames.add("$videoFileName")
                    listOfVideoFiles.add(videoFile)
                }
            }
        } catch (e: Exception) {
        }
        val extractor =
            JsonExtractor(
                this,
                stringBuilderListener
            )
        try {
            extractor.startExtracting("Seasons")
        } catch (e: Exception) {
            Log.e("BADSHAH", "BigTest Exception: $e")
        }
    }

    /**
     * Attaches the adapter for the selected language with a vertical layout, then replays the
     * bottom-up layout animation and returns the same list view.
     */
    private fun setupRecyclerView(): RecyclerView {
        val rv = rv_4_episodes
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = if (languageSelected == "hindi") {
            mAdapterHindi
        } else {
            mAdapterEnglish
        }

        rv.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(rv.context, R.anim.layout_animation_from_bottom)
        rv.adapter?.notifyDataSetChanged()
        rv.scheduleLayoutAnimation()
        return rv
    }


    /**
     * Adapter callback: deletes "<videoName>.mp4" from filesDir, rescans the stored lists and
     * clears progress and the active mark on row position. If the file is already gone, only a
     * toast is shown.
     */
    override fun onDelete(videoName: String, position: Int) {

        val file = File(filesDir.toString() + "/" + videoName + ".mp4")
        if (file.exists()) {
            file.delete()
            Log.w("BADSHAH", "File Deleted Successfully.")
            listOfVideoNames.clear()
            listOfVideoFiles.clear()
            try {
                // here we generate the list of downloaded videoNames
                // The lists are rebuilt from the directory, not by removing one entry, so they
                // match what is actually stored.
                for (storedFile in filesDir?.listFiles()!!) {
                    if (storedFile.name.contains(".mp4", true)) {
                        val videoFileName = storedFile.name
                        val videoFile = storedFile.absoluteFile
                        listOfVideoNames.add("$videoFileName")
                        listOfVideoFiles.add(videoFile)
                    }
                }
            }catch (e:Exception){}
            // here we remove orange icon
            if (languageSelected == "english") {
                val adapterList: ArrayList<EpisodesDataEnglish> =
                    modelData!!.seasonsData.seasonEnglish[seasonPosition!!].episodesDataEnglish
                adapterList[position].loadingProgress = 0
                adapterList[position].showActive = false
            } else if (languageSelected == "hindi") {

                val adapterList: ArrayList<EpisodesDataHindi> =
                    modelData!!.seasonsData.seasonHindi[seasonPosition!!].episodesDataHindi
                adapterList[position].loadingProgress = 0
                adapterList[position].showActive = false

            }
            rv_4_episodes.adapter!!.notifyDataSetChanged()

        } else {
            Toast.makeText(this, "File Already Deleted!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Marks fileName, the last tapped episode, as seen; a name already in the set changes nothing.
     * clear() drops every key in seenUnseenPrefs before the whole set is written under seenArray.
     */
    fun addVideoInSeenList() {
        if (!seenVideoNames.contains(fileName)) {
            seenVideoNames.add(fileName)
            MyApplication.seenUnseenPrefs.edit().clear()
                .putStringSet(PreferenceHelper.Key.seenArray, seenVideoNames)
                .apply()
            if (languageSelected == "english") {
                val adapterList: ArrayList<EpisodesDataEnglish> =
                    modelData!!.seasonsData.seasonEnglish[seasonPosition!!].episodesDataEnglish
                // epiPosition is the row of the tapped episode, the same one fileName names.
                adapterList[epiPosition!!].showSeenIcon = true
            } else if (languageSelected == "hindi") {
                val adapterList: ArrayList<EpisodesDataHindi> =
                    modelData!!.seasonsData.seasonHindi[seasonPosition!!].episodesDataHindi
                adapterList[epiPosition!!].showSeenIcon = true
            }
            rv_4_episodes.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Adapter callback that reverses addVideoInSeenList, but for the given name and row rather
     * than the last tapped one; a name not in the set changes nothing.
     */
    override fun onRemove(videoName: String, position: Int) {
        if (seenVideoNames.contains(videoName)) {
            seenVideoNames.remove(videoName)
            MyApplication.seenUnseenPrefs.edit().clear()
                .putStringSet(PreferenceHelper.Key.seenArray, seenVideoNames)
                .apply()
            if (languageSelected == "english") {
                val adapterList: ArrayList<EpisodesDataEnglish> =
                    modelData!!.seasonsData.seasonEnglish[seasonPosition!!].episodesDataEnglish
                adapterList[position].showSeenIcon = false
            } else if (languageSelected == "hindi") {
                val adapterList: ArrayList<EpisodesDataHindi> =
                    modelData!!.seasonsData.seasonHindi[seasonPosition!!].episodesDataHindi
                adapterList[position].showSeenIcon = false
            }
            rv_4_episodes.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Stores the link in episodeUrl, which the buttons and the failure route read, and in
     * fbAddEpisodeUrl, which the ad handlers read.
     */
    override fun onSelectedQuality(qualityName: String, qualityUrl: String) {
        Log.e("BADSHAH", "Quality Selected:::$qualityName")
        episodeUrl = qualityUrl
        fbAddEpisodeUrl = qualityUrl
        // only the tapped quality stays marked as selected
        for (i in 0 until qualityList.size) {
            qualityList[i].isSelected = qualityList[i].qualityName == qualityName
        }
        rvQuality!!.adapter!!.notifyDataSetChanged()
        // Lets both dialog buttons continue; tapping a server clears it again.
        isQualitySelected = true
    }

    /**
     * Restores the seen set, binds the two loading images and the coin animation, then calls
     * loadData.
     */
    private fun setUpScreen() {
        //here we are retrieving array of episodeName which ever we clicked to show the seen tick sign.
        try {
            // With nothing stored, getStringSet returns the null default and the cast throws, so
            // the catch keeps the empty set.
            seenVideoNames = MyApplication.seenUnseenPrefs.getStringSet(PreferenceHelper.Key.seenArray, null) as HashSet<String>
            Log.e("BADSHAH", "lets check the new thing hashSetGetter::::$seenVideoNames")
            Log.e("BADSHAH", "lets check the count:::" + seenVideoNames.size)
        } catch (e: Exception) {
        }

        listOfVideoNames.clear()
        listOfVideoFiles.clear()

        // The list loader goes into the companion because every adapter built later receives it.
        episodesListLoader = loading
        episodesGiliLoader = giliLoader
        Glide.with(this)
            .load(R.drawable.source)
            .fitCenter().into(episodesListLoader!!)
        Glide.with(this)
            .load(R.drawable.ninja_loading01)
            .fitCenter().into(episodesGiliLoader!!)

        // plays the animated coin drawable
        val uri = Uri.Builder()
            .scheme("res")
            .path(R.drawable.coin_dino.toString())
            .build()

        // The res: URI built from the drawable id lets Fresco load the local resource, and
        // auto-play starts the animation once it loads.
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()
        dinoCoin?.controller = controller

        loadData()
    }


    /**
     * Static state used by this screen's callbacks. It outlives any one activity instance, and
     * onCreate, onBuildingString and episode taps overwrite it.
     */
    companion object {
        var episodesListener: EpisodesListener? = null
        var mAdapterEnglish: EpisodesAdapterEnglish? = null
        var mAdapterHindi: EpisodesAdapterHindi? = null
        var episodesDeleteListener: EpisodeDeleteListener? = null
        var seenIconRemoveListener: SeenIconRemoveListener? = null
        /**
         * Either "english" or "hindi" selects a data branch; any other value skips every per-row
         * update.
         */
        var languageSelected: String = ""

        var episodesListLoader: ImageView? = null
        /**
         * Row of the last tapped episode, set in onEpisodeClickItem and read by the download, seen
         * and failure handlers.
         */
        var epiPosition: Int? = null
        var seasonPosition: Int? = null
        /**
         * Full data set parsed by onBuildingString. Every row update reads the selected season
         * from it, so those handlers need it set first.
         */
        var modelData: SeasonsPlusEpisodesData? = null
        /**
         * Current download task: replaced before each download, started by the ad handlers for
         * mediafire and Google Photos links, and cancelled by a confirmed back press.
         */
        var downloadTask4Episodes: AsyncTask<String, Int, String>? = null
    }


}
