/*
 * Runs the app's start screen. It plays a chain of intro animations, then shows the menu tiles,
 * checks for a newer app version and preloads interstitial ads from AdMob, Meta Audience Network
 * and Unity Ads. A tile tap either opens its list screen at once, when the shared flag
 * restrictsADS is set, or passes the target Intent to displayAd, which shows whichever ad is ready
 * and opens the screen when that ad closes. screenToOpen and customIntent carry the chosen
 * destination from the tap to the ad callbacks, and clickLock blocks further taps until onResume.
 * Play Billing subscription handling, promotion and update dialogs, a banner pager built from
 * files in app storage and a pause timer that stores a rating flag complete the screen.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.ActivityNotFoundException
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.tabs.TabLayout
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

import org.jsoup.Jsoup
import org.koin.androidx.viewmodel.ext.android.viewModel

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.activities.wallpapers.MainActivity
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.constructors.PokemonDataDetail
import obvaria.badshah.pokemonvoices.currentVersionChecker.GetVersionCode
import obvaria.badshah.pokemonvoices.interfaces.LiveVersionCodeListener
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel
import java.security.MessageDigest

/**
 * Implements LiveVersionCodeListener so that the GetVersionCode task started in
 * chackLatestAppVersion can report back through onUpdateAvailable.
 */
class SplashScreen : BaseActivity(), LiveVersionCodeListener {

    /**
     * Animated ball image. Its zoom-in starts the intro chain, and runBannerShow later zooms it
     * out and hides it once banner data exists.
     */
    private var pokemonball : SimpleDraweeView? =null
    /**
     * Created in onPause only while yesBtnPressed is set. onResume cancels it if the user comes
     * back before it finishes.
     */
    private var timer : CountDownTimer? =null
    /**
     * Becomes true on the pause timer's first tick and false again when the timer finishes or
     * onResume cancels it. onResume uses it to tell whether a timer is still running.
     */
    private var isTimerActive = false
    /**
     * One Animation object is shared by several views. rightEntry is attached to the ball and the
     * wallpapers tile, so its single listener fires for whichever view runs it.
     */
    var rightEntry : Animation? = null
    var leftEntry : Animation? = null
    /**
     * Assigned only in enableSubscription. Each tap on the remove-ads label replaces it with a new
     * client.
     */
    lateinit var billingClient : BillingClient
    /**
     * Read only in onPause to decide whether to start the ten-second timer. The timer's first tick
     * clears it again.
     */
    var yesBtnPressed = false
    /**
     * Companion values are shared by every instance of this activity in the process, so a recorded
     * purchase or an ad turn survives activity recreation but not a process restart.
     */
    companion object{
        /**
         * When true, the tile handlers start their screens directly and skip displayAd. Set by
         * chechSubscription and by the purchase listener in enableSubscription.
         */
        var restrictsADS = false
        /**
         * Alternates the order in which displayAd tries the ad networks. True lets displayAd try
         * AdMob first; after an AdMob ad is shown it becomes false, so the next call tries the
         * other networks.
         */
        var showAd = true
    }
    var targetCount = 5
    var pagePosition : Int? = 0
    /**
     * Destination key read by the Meta interstitial's dismiss callback. The empty starting value
     * matches none of its branches, so a dismissal before any tap opens nothing.
     */
    var screenToOpen = ""
    lateinit var bannerAdapter : NewBannerShow
    /**
     * Names of regular files in filesDir, appended by runBannerShow. It is never cleared, so a
     * second call adds duplicates, which the contains checks tolerate.
     */
    var listOfFiles = ArrayList<String>()
    /**
     * Banner entries for pokemon whose name matches a stored file name. Like listOfFiles, it only
     * grows.
     */
    private var pokeData = ArrayList<PokemonDataDetail>()
    var player : MediaPlayer? = null
    var scrollTimer : CountDownTimer? = null
    private var mDelayHandler: Handler? = null
    /**
     * AdMob interstitial. displayAd takes the AdMob path only when this is non-null and showAd is
     * true.
     */
    var chooserAd : InterstitialAd? = null
    /**
     * Meta interstitial. It is built in onCreate before any of the non-null assertions in
     * loadFBAds and displayAd read it.
     */
    var chooserFbInterstitialAd : com.facebook.ads.InterstitialAd? = null
    /**
     * Built in loadUnityAds but registered with UnityAds only while a Unity show is pending. It is
     * removed on finish, on Meta dismissal or on the direct-navigation fallback.
     */
    var unityAdsListener : IUnityAdsListener ? =null

    /**
     * Set by the first tile tap so a second tap cannot queue another ad or screen. onResume clears
     * it when the user returns.
     */
    var clickLock = false

    private val contentViewModel: GetContentViewModel by viewModel()
    var ghostLoadingDownload : SimpleDraweeView? =null
    /**
     * Starts as the launching intent. The four language tiles overwrite it with their target, and
     * onUnityAdsFinish starts whatever it holds.
     */
    var customIntent: Intent? = null
    /**
     * Channel image URL scraped from the fetched page. It stays empty until the observer succeeds,
     * in which case showPromotion substitutes a fixed URL.
     */
    var ishuYTImg = ""

    /**
     * Wires up the whole screen. Drawees get their animated resources, the intro animations are
     * chained so each one's end starts the next, and every tile gets a click handler. Ad loading
     * and the version check are deferred to the end of leftEntry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null on devices without a vibrator. Every use below goes through a safe call.
        val myVib  = this.getSystemService(VIBRATOR_SERVICE) as Vibrator?
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
        MobileAds.initialize(this)
        chooserFbInterstitialAd = com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID")
        setContentView(R.layout.activity_splash_screen)
        // Hides the status bar, and the next line hides the action bar, so the splash fills the
        // screen.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.supportActionBar?.hide()

        pokemonball = findViewById(R.id.pokeball_of_SplashScreen)
        mDelayHandler = Handler()
        // Runs for each response the view model emits, including later ones. A null response is
        // ignored and leaves ishuYTImg unchanged.
        contentViewModel.dataResponse.observe(this, {data->
            if (data!=null) {
                try {
                    val parsedHtml = Jsoup.parse(data.string()).toString()
                    // Takes the href of the first image_src link tag. For page text containing
                    // <link rel="image_src" href="X">, the first split's element 1 starts with
                    // X">, and the second split keeps X.
                    val imageUrl = parsedHtml.split("<link rel=\"image_src\" href=\"")[1].split("\">")[0]
                    Log.e("APP_LOG", "issue YT image Url:::$imageUrl")
                    ishuYTImg = imageUrl
                }
                catch (e: Exception){
                    Log.e("APP_LOG", "Exception Occurred while hitting YT: $e")
                }
            }
        })
        // Starts the page fetch. The result arrives asynchronously through the observer registered
        // just above.
        contentViewModel.issueYTImage("https://channel.example/official")

        customIntent = intent
        ghostLoadingDownload = findViewById(R.id.ghost_loading)
        // A res scheme URI whose path is the numeric drawable id lets Fresco load the animated
        // resource. setAutoPlayAnimations starts playback as soon as the frames are ready.
        val uri = Uri.Builder()
            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
            .path(R.drawable.ghost_loading.toString()).build()
        val imageController = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()
        ghostLoadingDownload?.controller = imageController

        // The ball and the coin drawees are set up the same way as the ghost loader above.
        val uriPokeBall = Uri.Builder()
            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
            .path(R.drawable.ball_for_splash.toString()).build()
        val imageControllerPokeBall = Fresco.newDraweeControllerBuilder()
            .setUri(uriPokeBall)
            .setAutoPlayAnimations(true)
            .build()
        pokemonball?.controller = imageControllerPokeBall

        val uriDinoCoin = Uri.Builder()
            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
            .path(R.drawable.coin_dino.toString()).build()
        val imageControllerDinoCoin = Fresco.newDraweeControllerBuilder()
            .setUri(uriDinoCoin)
            .setAutoPlayAnimations(true)
            .build()
        findViewById<SimpleDraweeView>(R.id.dinoCoin)?.controller = imageControllerDinoCoin

        // Three separate instances of the same zoom animation are loaded because each Animation
        // carries its own state and listener. Sharing one would make the ball's and the title's
        // listeners fire for each other.
        val zoomInAnimPokeBall= AnimationUtils.loadAnimation(this, R.anim.zoom_in)
        val zoomInAnimations = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
        val zoomInAnimTv = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
        rightEntry = AnimationUtils.loadAnimation(this, R.anim.right_2_left)
        leftEntry = AnimationUtils.loadAnimation(this, R.anim.left_2_right)

        // The listener is attached after startAnimation. The animation only begins on a later
        // drawing frame, so its end callback still reaches the listener.
        pokemonball?.startAnimation(zoomInAnimPokeBall)

        zoomInAnimPokeBall.setAnimationListener(object: Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
            }
            override fun onAnimationRepeat(animation: Animation?) {
            }
            override fun onAnimationEnd(animation: Animation?) {

                val handler = Handler()
                // Posting with zero delay runs the block on a later pass of the message loop,
                // after this callback returns. setAnimation only attaches the animation, and each
                // view runs it when it is next drawn.
                handler.postDelayed(Runnable {
                    findViewById<SimpleDraweeView>(R.id.pokeball_of_SplashScreen).setAnimation(rightEntry)
                    findViewById<ConstraintLayout>(R.id.clGenerations).setAnimation(leftEntry)
                    findViewById<ConstraintLayout>(R.id.clWallpapers).setAnimation(rightEntry)
                }, 0)


            }
        })

        // The end of leftEntry is the last step of the intro. It reveals the seasons block and the
        // title, then starts the version check and all three ad loads. onResume and the pause
        // timer attach leftEntry again, so this block runs again each time that animation replays.
        leftEntry!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<ConstraintLayout>(R.id.clSeasons)?.setAnimation(zoomInAnimations)
                findViewById<ConstraintLayout>(R.id.clSeasons)?.visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvVoicesTitle)?.setAnimation(zoomInAnimTv)
                findViewById<TextView>(R.id.tvVoicesTitle)?.visibility = View.VISIBLE

                chackLatestAppVersion()
                loadAdMobAds()
                loadFBAds()
                loadUnityAds()
            }
        })

        // The rightEntry end, the title zoom end and the generations, wallpapers and songs tiles
        // are handled by listener classes that receive this activity.
        rightEntry!!.setAnimationListener(SplashWallpapersAnimationListener(this))

        zoomInAnimTv.setAnimationListener(SplashAnimationListener(this))

        findViewById<ConstraintLayout>(R.id.clGenerations)?.setOnClickListener(SplashScreenGenerationsClickListener(this))

        findViewById<ConstraintLayout>(R.id.clWallpapers)?.setOnClickListener(SplashScreenWallpapersClickListener(this))
        findViewById<ConstraintLayout>(R.id.clThemes)?.setOnClickListener(SplashScreenSongsClickListener(this))

        // Hindi seasons tile. It follows the pattern shared by all four language tiles: lock,
        // record the key for the Meta callback, then either navigate or hand the Intent to
        // displayAd.
        findViewById<ConstraintLayout>(R.id.clHindi)?.setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View?){
                    // Ignores taps while a previous tap is still waiting for its ad or screen.
                    // onResume resets the lock.
                    if (!clickLock) {
                        screenToOpen = "seasonHindi"
                        clickLock = true
                        // Subscribers skip ads entirely. The same Intent is started with the
                        // slide-up transition the ad callbacks also use.
                        if (restrictsADS) {
                            val intent = Intent(applicationContext, SeasonsListActivity::class.java)
                            intent.putExtra("language", "hindi")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        } else {
                            val intent = Intent(applicationContext, SeasonsListActivity::class.java)
                            intent.putExtra("language", "hindi")
                            // Stored so that onUnityAdsFinish can start the same screen.
                            // screenToOpen covers the Meta dismissal path.
                            customIntent = intent
                            displayAd(intent)
                        }
                    }
                }
            }
        )

        // English seasons tile, identical to the Hindi one apart from the key and the language
        // extra.
        findViewById<ConstraintLayout>(R.id.clEnglish)?.setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View?){
                    if (!clickLock) {
                        screenToOpen = "seasonEnglish"
                        clickLock = true
                        if (restrictsADS) {
                            val intent = Intent(applicationContext, SeasonsListActivity::class.java)
                            intent.putExtra("language", "english")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        } else {
                            val intent = Intent(applicationContext, SeasonsListActivity::class.java)
                            intent.putExtra("language", "english")
                            customIntent = intent
                            displayAd(intent)
                        }
                    }
                }
            }
        )

        // Hindi movies tile, targeting MoviesListActivity with the language extra set to hindi.
        findViewById<ConstraintLayout>(R.id.clHindiMovies)?.setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View?){
                    if (!clickLock) {
                        screenToOpen = "moviesHindi"
                        clickLock = true
                        if (restrictsADS) {
                            val intent = Intent(applicationContext, MoviesListActivity::class.java)
                            intent.putExtra("language", "hindi")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        } else {
                            val intent = Intent(applicationContext, MoviesListActivity::class.java)
                            intent.putExtra("language", "hindi")
                            customIntent = intent
                            displayAd(intent)
                        }
                    }
                }
            }
        )

        // English movies tile, the same as above with english.
        findViewById<ConstraintLayout>(R.id.clEnglishMovies)?.setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View?){
                    if (!clickLock) {
                        screenToOpen = "moviesEnglish"
                        clickLock = true
                        if (restrictsADS) {
                            val intent = Intent(applicationContext, MoviesListActivity::class.java)
                            intent.putExtra("language", "english")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        } else {
                            val intent = Intent(applicationContext, MoviesListActivity::class.java)
                            intent.putExtra("language", "english")
                            customIntent = intent
                            displayAd(intent)
                        }
                    }
                }
            }
        )
        // Remove-ads label. It gives a 10 ms haptic tick and then starts the purchase flow.
        findViewById<TextView>(R.id.removeAds)?.setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View?){
                    // VibrationEffect exists from API 26. Older versions fall back to the
                    // millisecond overload.
                    if (Build.VERSION.SDK_INT >= 26) {
                        myVib?.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        myVib?.vibrate(10)
                    }
                    enableSubscription()
                }
            }
        )

        // Help tile. It gives the same haptic tick and opens the channel promotion dialog.
        findViewById<ConstraintLayout>(R.id.clHelp).setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View?){
                    if (Build.VERSION.SDK_INT >= 26) {
                        myVib?.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        myVib?.vibrate(10)
                    }
                    showPromotion()
                }
            }
        )

        // Gold toon tile. It gives the same haptic tick and opens the other-app dialog.
        findViewById<ConstraintLayout>(R.id.clGoldToon).setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View?){
                    if (Build.VERSION.SDK_INT >= 26) {
                        myVib?.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        myVib?.vibrate(10)
                    }
                    showOtherApp()
                }
            }
        )
    }

    /**
     * Shows the losing result image with a zoom-in, plays the game-over sound with a vibration
     * when the animation starts, and reveals the result text when it ends.
     */
    fun gameOver(){
        val getupAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
        var mpGameOver : MediaPlayer? = null

        if (mpGameOver == null){
                mpGameOver = MediaPlayer.create(this, R.raw.gameover)
            val myVib  = this.getSystemService(VIBRATOR_SERVICE) as Vibrator?
                findViewById<ImageView>(R.id.resultImg).setImageResource(R.drawable.loose)
                findViewById<ImageView>(R.id.resultImg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.resultImg).setAnimation(getupAnimation)
                // Sound and vibration are tied to the animation start rather than to the call, so
                // they line up with the image appearing.
                getupAnimation.setAnimationListener((object: Animation.AnimationListener{
                    override fun onAnimationStart(animation: Animation?) {
                        myVib?.vibrate(100)
                        mpGameOver?.setVolume(100f, 100f);
                        mpGameOver?.start()
                        // Releases the player once the sound ends, so each call's player frees
                        // itself.
                        mpGameOver?.setOnCompletionListener { it.release() }
                    }
                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<TextView>(R.id.resultTxt).visibility = View.VISIBLE
                    }
                }))
        }
    }

    /**
     * Opens a non-cancelable dialog promoting the channel. The image comes from the scraped URL,
     * the texts are set in code, and the confirm button opens the channel link.
     */
    private fun showPromotion(){
        val dialog = Dialog(this);
        dialog.setContentView(R.layout.channel_promotion_dialog);
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        val okBtn = dialog.findViewById<Button>(R.id.yesBtn);
        val cancelBtn = dialog.findViewById<Button>(R.id.showUsers);
        val tvHeadLine01 = dialog.findViewById<TextView>(R.id.tvdetail01);
        val tvMainHeadLine = dialog.findViewById<TextView>(R.id.tvMainDetail);
        val tvHeadLine02 = dialog.findViewById<TextView>(R.id.tvdetail02);
        val ivAlert = dialog.findViewById<ImageView>(R.id.ivAlert);

        // The fetch in onCreate may not have finished or may have failed, so a fixed image URL is
        // used instead.
        if (ishuYTImg.isEmpty()){
            ishuYTImg = "https://images.example/channel-avatar.jpg"
        }
        Glide.with(this)
            .load(ishuYTImg)
            .fitCenter()
            .into(ivAlert)
        Log.e("APP_LOG", "imageUrl:::$ishuYTImg")
        cancelBtn?.setOnClickListener(SplashScreenPromotionDismissListener(dialog))

        tvHeadLine01.setText("Official Youtube Channel")
        tvMainHeadLine.setText("Facing any problem with this App?")
        tvHeadLine02.setText("You can get every single detail & upcoming updates on this channel.")

            // Dismisses first, so the dialog is gone whether or not the link can be opened.
            okBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dialog.dismiss()

                    val watchWVideo = Intent(Intent.ACTION_VIEW, Uri.parse("https://channel.example/official"))
                    try {
                        startActivity(watchWVideo)
                    }
                    catch (e: Exception){
                        Log.e("APP_LOG", "lets see the exception:::$e")
                        Toast.makeText(this@SplashScreen, "You have not installed Youtube App in your device.", Toast.LENGTH_LONG).show()
                    }
                }
            })
        // Builds the dialog before showing it.
        dialog.create()
        dialog.show()
    }

    /**
     * Same dialog pattern as showPromotion, but the confirm button opens a store page.
     */
    private fun showOtherApp(){
        val dialog = Dialog(this);
        dialog.setContentView(R.layout.other_app_promotion);
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        val cancelBtn = dialog.findViewById<Button>(R.id.showUsers);
        val okBtn = dialog.findViewById<Button>(R.id.yesBtn);
        cancelBtn?.setOnClickListener(SplashScreenOtherAppDismissListener(dialog))

        okBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()

                val goToStore = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.goldtoons"))
                try {
                    startActivity(goToStore)
                }
                catch (e: Exception){
                    Log.e("APP_LOG", "lets see the exception:::$e")
                }
            }
        })
        dialog.create()
        dialog.show()
    }

    /**
     * Checks for an active subscription on a short-lived billing client. Any subscription hides
     * the remove-ads label and sets restrictsADS, and none shows the label and clears it.
     */
    fun chechSubscription(){
        val billingClientChecker = BillingClient.newBuilder(this).setListener(BillingClientChecker).enablePendingPurchases().build()

        //Check Existing Subscriptions.
        billingClientChecker.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, PurchaseHistoryListener)

            // The rest of the check runs only after the connection reports OK. Other setup results
            // leave restrictsADS and the label as they were.
            billingClientChecker.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        // queryPurchases is synchronous and reads the purchases the Play client
                        // already has cached for the subscription type.
                        val purchaseReport : Purchase.PurchasesResult = billingClientChecker.queryPurchases(BillingClient.SkuType.SUBS)
                        Log.e("APP_LOG", "purchaseReport.purchasesList!!.size.:::${purchaseReport.purchasesList!!.size}")

                        // Check if Subscription Pack purchased order was completed?
                        if (purchaseReport.purchasesList!!.size > 0){
                            findViewById<TextView>(R.id.removeAds)?.visibility = View.GONE
                            restrictsADS = true
                        }
                        else {
                            findViewById<TextView>(R.id.removeAds)?.visibility = View.VISIBLE
                            restrictsADS = false
                        }
                    }
                }
                // A disconnect does nothing, so the previous restrictsADS value stays.
                override fun onBillingServiceDisconnected() {
                }
            })

    }

    /**
     * Shows the loading ghost and builds a billing client whose purchase listener records the
     * subscription. BillingSetupListener receives the activity and drives the connection. Only the
     * purchased, cancelled and already-owned outcomes hide the loader.
     */
    private fun enableSubscription(){
        ghostLoadingDownload?.visibility = View.VISIBLE
            billingClient = BillingClient.newBuilder(this)
                .setListener(object: PurchasesUpdatedListener{
                    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
                        Log.e("APP_LOG", "What is billing Result in Purchase Update: ${billingResult.responseCode}")
                        Log.e("APP_LOG", "What is purchases: $purchases")
                        // Purchases are processed only for an OK result with a non-null list.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                            && purchases != null){
                            for (purchase in purchases){
                                // Only fully purchased entries unlock. A pending purchase changes
                                // nothing and leaves the loader visible.
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED){
                                    Log.w("APP_LOG", "Nice Item Purchased")
                                    ghostLoadingDownload?.visibility = View.GONE
                                    findViewById<TextView>(R.id.removeAds).visibility = View.GONE
                                    restrictsADS = true
                                }
                            }
                        }
                        else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                            Log.e("APP_LOG", "Purchasing Cancelled.")
                            ghostLoadingDownload?.visibility = View.GONE
                        }
                        else {
                            // Other codes are logged. Apart from ITEM_ALREADY_OWNED they leave the
                            // loader on screen.
                            Log.e("APP_LOG", "Response code: ${billingResult.responseCode}")

                            // An existing subscription is treated like a new purchase: label
                            // hidden, ads restricted, loader hidden.
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                                Log.e("APP_LOG", "Item Already Purchased...")
                                findViewById<TextView>(R.id.removeAds).visibility = View.GONE
                                restrictsADS = true
                                ghostLoadingDownload?.visibility = View.GONE
                            }
                        }
                }}).enablePendingPurchases().build()
            billingClient.startConnection(BillingSetupListener(this))
    }

    /**
     * Resets the page counter to 1 before starting the auto-scroll timer with the number of banner
     * pages.
     */
    private fun scrolPage(pokeEND : Int){
        pagePosition = 1
        scrollTimer = SplashScreenScrollPageTimer(this, pokeEND, 3000, 800).start()
    }

    /**
     * Builds banner entries for the pokemon whose name matches a file stored in filesDir. If any
     * match, it swaps the ball for a paged banner with dot indicators and starts auto-scrolling.
     */
    fun runBannerShow(){
        val listFiles = filesDir?.listFiles()

        // Only regular files count. Directories are skipped.
        for (file in listFiles!!){
            if (file.isFile){
                listOfFiles.add(file.name)
            }
        }
        // The else-if chain uses only the first non-null generation object, so at most one
        // generation feeds the banner.
        if (MyApplication.pokemonsObj01 != null) {
            Log.e("APP_LOG", "MyApplication.pokemonsObj01 != null")
            // 0..150 is inclusive, giving 151 indices, so this generation's rank list must hold at
            // least 151 entries.
            for (i in 0..150) {
                // Matching is an exact comparison of the entry name with a file name.
                if (listOfFiles.contains(MyApplication.pokemonsObj01!!.generation.rank[i].name)) {
                    pokeData.add(
                        PokemonDataDetail(
                            MyApplication.pokemonsObj01!!.generation.rank[i].img,
                            MyApplication.pokemonsObj01!!.generation.rank[i].name,
                            MyApplication.pokemonsObj01!!.generation.rank[i].voice,
                            MyApplication.pokemonsObj01!!.generation.rank[i].rank,
                            MyApplication.pokemonsObj01!!.generation.rank[i].about,
                            MyApplication.pokemonsObj01!!.generation.rank[i].type1,
                            MyApplication.pokemonsObj01!!.generation.rank[i].type2,
                            MyApplication.pokemonsObj01!!.generation.rank[i].type3,
                            MyApplication.pokemonsObj01!!.generation.rank[i].weakness1,
                            MyApplication.pokemonsObj01!!.generation.rank[i].weakness2,
                            MyApplication.pokemonsObj01!!.generation.rank[i].weakness3
                        )
                    )
                }
            }
        }
        else if (MyApplication.pokemonsObj02 != null) {
            Log.e("APP_LOG", "MyApplication.pokemonsObj02 != null")
            // 0..99 covers 100 entries of the second generation.
            for (i in 0..99) {
                if (listOfFiles.contains(MyApplication.pokemonsObj02!!.generation.rank[i].name))
                pokeData.add(PokemonDataDetail(MyApplication.pokemonsObj02!!.generation.rank[i].img,
                    MyApplication.pokemonsObj02!!.generation.rank[i].name,
                    MyApplication.pokemonsObj02!!.generation.rank[i].voice,
                    MyApplication.pokemonsObj02!!.generation.rank[i].rank,
                    MyApplication.pokemonsObj02!!.generation.rank[i].about,
                    MyApplication.pokemonsObj02!!.generation.rank[i].type1,
                    MyApplication.pokemonsObj02!!.generation.rank[i].type2,
                    MyApplication.pokemonsObj02!!.generation.rank[i].type3,
                    MyApplication.pokemonsObj02!!.generation.rank[i].weakness1,
                    MyApplication.pokemonsObj02!!.generation.rank[i].weakness2,
                    MyApplication.pokemonsObj02!!.generation.rank[i].weakness3
                )
                )
            }
        }

        else if (MyApplication.pokemonsObj03 != null) {
            Log.e("APP_LOG", "MyApplication.pokemonsObj03 != null")
            // 0..134 covers 135 entries.
            for (i in 0..134) {
                if (listOfFiles.contains(MyApplication.pokemonsObj03!!.generation.rank[i].name))
                pokeData.add(PokemonDataDetail(MyApplication.pokemonsObj03!!.generation.rank[i].img,
                    MyApplication.pokemonsObj03!!.generation.rank[i].name,
                    MyApplication.pokemonsObj03!!.generation.rank[i].voice,
                    MyApplication.pokemonsObj03!!.generation.rank[i].rank,
                    MyApplication.pokemonsObj03!!.generation.rank[i].about,
                    MyApplication.pokemonsObj03!!.generation.rank[i].type1,
                    MyApplication.pokemonsObj03!!.generation.rank[i].type2,
                    MyApplication.pokemonsObj03!!.generation.rank[i].type3,
                    MyApplication.pokemonsObj03!!.generation.rank[i].weakness1,
                    MyApplication.pokemonsObj03!!.generation.rank[i].weakness2,
                    MyApplication.pokemonsObj03!!.generation.rank[i].weakness3
                )
                )
            }
        }

        else if (MyApplication.pokemonsObj04 != null) {
            Log.e("APP_LOG", "MyApplication.pokemonsObj04 != null")
            // 0..106 covers 107 entries.
            for (i in 0..106) {
                if (listOfFiles.contains(MyApplication.pokemonsObj04!!.generation.rank[i].name))
                pokeData.add(PokemonDataDetail(MyApplication.pokemonsObj04!!.generation.rank[i].img,
                    MyApplication.pokemonsObj04!!.generation.rank[i].name,
                    MyApplication.pokemonsObj04!!.generation.rank[i].voice,
                    MyApplication.pokemonsObj04!!.generation.rank[i].rank,
                    MyApplication.pokemonsObj04!!.generation.rank[i].about,
                    MyApplication.pokemonsObj04!!.generation.rank[i].type1,
                    MyApplication.pokemonsObj04!!.generation.rank[i].type2,
                    MyApplication.pokemonsObj04!!.generation.rank[i].type3,
                    MyApplication.pokemonsObj04!!.generation.rank[i].weakness1,
                    MyApplication.pokemonsObj04!!.generation.rank[i].weakness2,
                    MyApplication.pokemonsObj04!!.generation.rank[i].weakness3
                )
                )
            }
        }

        else if (MyApplication.pokemonsObj05 != null) {
            Log.e("APP_LOG", "MyApplication.pokemonsObj05 != null")
            // 0..155 covers 156 entries.
            for (i in 0..155) {
                if (listOfFiles.contains(MyApplication.pokemonsObj05!!.generation.rank[i].name))
                pokeData.add(PokemonDataDetail(MyApplication.pokemonsObj05!!.generation.rank[i].img,
                    MyApplication.pokemonsObj05!!.generation.rank[i].name,
                    MyApplication.pokemonsObj05!!.generation.rank[i].voice,
                    MyApplication.pokemonsObj05!!.generation.rank[i].rank,
                    MyApplication.pokemonsObj05!!.generation.rank[i].about,
                    MyApplication.pokemonsObj05!!.generation.rank[i].type1,
                    MyApplication.pokemonsObj05!!.generation.rank[i].type2,
                    MyApplication.pokemonsObj05!!.generation.rank[i].type3,
                    MyApplication.pokemonsObj05!!.generation.rank[i].weakness1,
                    MyApplication.pokemonsObj05!!.generation.rank[i].weakness2,
                    MyApplication.pokemonsObj05!!.generation.rank[i].weakness3
                )
                )
            }
        }

        else if (MyApplication.pokemonsObj06 != null) {
            Log.e("APP_LOG", "MyApplication.pokemonsObj06 != null")
            // 0..71 covers 72 entries.
            for (i in 0..71) {
                if (listOfFiles.contains(MyApplication.pokemonsObj06!!.generation.rank[i].name))
                pokeData.add(PokemonDataDetail(MyApplication.pokemonsObj06!!.generation.rank[i].img,
                    MyApplication.pokemonsObj06!!.generation.rank[i].name,
                    MyApplication.pokemonsObj06!!.generation.rank[i].voice,
                    MyApplication.pokemonsObj06!!.generation.rank[i].rank,
                    MyApplication.pokemonsObj06!!.generation.rank[i].about,
                    MyApplication.pokemonsObj06!!.generation.rank[i].type1,
                    MyApplication.pokemonsObj06!!.generation.rank[i].type2,
                    MyApplication.pokemonsObj06!!.generation.rank[i].type3,
                    MyApplication.pokemonsObj06!!.generation.rank[i].weakness1,
                    MyApplication.pokemonsObj06!!.generation.rank[i].weakness2,
                    MyApplication.pokemonsObj06!!.generation.rank[i].weakness3
                )
                )
            }
        }


        // With no matches nothing changes and the ball stays on screen.
        if (pokeData.size > 0) {
            val zoomOutAnim = AnimationUtils.loadAnimation(
                this,
                R.anim.zoom_out_4_btn_ai
            )
            pokemonball?.startAnimation(zoomOutAnim)
            zoomOutAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // The pager is filled only after the ball has zoomed out, so the two never show at
                // once.
                override fun onAnimationEnd(animation: Animation?) {
                    pokemonball?.visibility = View.GONE
                    bannerAdapter =
                        NewBannerShow(
                            this@SplashScreen,
                            pokeData
                        )
                    findViewById<ViewPager>(R.id.vpBanner)?.adapter = bannerAdapter
                    findViewById<ViewPager>(R.id.vpBanner).setCurrentItem(0, true)
                    // Links the dot tabs to the pager, giving one dot per page.
                    findViewById<TabLayout>(R.id.tabDotsVp)
                        ?.setupWithViewPager(findViewById(R.id.vpBanner))
                    scrolPage(pokeData.size)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
    }

    /**
     * Reads the installed versionName and hands it to GetVersionCode with this activity as the
     * listener. The result comes back through onUpdateAvailable.
     */
    private fun chackLatestAppVersion(){
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val currentAppVersion = pInfo.versionName
        Log.w("APP_LOG", "Internal App Version: ${currentAppVersion}")
        GetVersionCode(packageName, currentAppVersion, this).execute()
    }

    /**
     * Shows a non-cancelable update dialog naming the new version. The confirm button opens this
     * app's store page.
     */
    private fun appUpdateDialog(newVersion : String){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.autostart_dialog)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        val cancelBtn = dialog.findViewById<Button>(R.id.cancelBtn);
        val okBtn = dialog.findViewById<Button>(R.id.yesBtn);
        val tvHeading = dialog.findViewById<TextView>(R.id.tvVersion);
        // For newVersion "3.0" the heading becomes the new_version string, a space, then 3.0.
        val fullHead = getString(R.string.new_version)+" "+newVersion
        tvHeading.text = fullHead

        cancelBtn.setOnClickListener(AppUpdateDialogClickListener(dialog))

            okBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dialog.dismiss()
                    // Tries the market scheme first, which is handled by an installed store app.
                    val uri = Uri.parse("market://details?id=$packageName")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in its own task.
                    goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    )
                    try {
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                            )
                        )
                    }
                }
            })
        dialog.create()
        dialog.show()
    }

    /**
     * Builds and loads a Meta interstitial whose dismissal opens the screen named by screenToOpen.
     * It is called at the end of the intro and again whenever displayAd falls back to direct
     * navigation, so an ad can be ready for the next tap.
     */
    fun loadFBAds(){
            val loadAdConfig = chooserFbInterstitialAd!!.buildLoadAdConfig()
                .withAdListener(object: InterstitialAdListener{
                    override fun onInterstitialDismissed(ad: Ad?) {
                        // Drops the Unity listener so that a later Unity finish does not start a
                        // second screen.
                        UnityAds.removeListener(unityAdsListener)
                        Log.e("APP_LOG", "Interstitial ad CLosed.")
                        // Seven keys are recognised. Songs, generations and wallpapers open their
                        // screens with no extras, and the four language keys add the language
                        // extra.
                        if (screenToOpen?.equals("songs")!!) {
                            val intent = Intent(applicationContext, SongsList::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        } else if (screenToOpen?.equals("generations")!!) {
                            val intent = Intent(applicationContext, GenerationsList::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                        else if (screenToOpen?.equals("wallpapers")!!) {
                            val intent = Intent(applicationContext, MainActivity::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                        else if (screenToOpen?.equals("seasonHindi")!!) {
                            val intent = Intent(applicationContext, SeasonsListActivity::class.java)
                            intent.putExtra("language", "hindi")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                        else if (screenToOpen?.equals("seasonEnglish")!!) {
                            val intent = Intent(applicationContext, SeasonsListActivity::class.java)
                            intent.putExtra("language", "english")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                        else if (screenToOpen?.equals("moviesHindi")!!) {
                            val intent = Intent(applicationContext, MoviesListActivity::class.java)
                            intent.putExtra("language", "hindi")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                        else if (screenToOpen?.equals("moviesEnglish")!!) {
                            val intent = Intent(applicationContext, MoviesListActivity::class.java)
                            intent.putExtra("language", "english")
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                    }

                    // Load errors are ignored. displayAd then finds isAdLoaded false and moves on.
                    override fun onError(ad: Ad?, adError: AdError) {
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                    }

                    override fun onAdLoaded(ad: Ad?) {
                    }

                    override fun onAdClicked(ad: Ad?) {
                    }

                    override fun onInterstitialDisplayed(ad: Ad?) {
                    }

                })
                .build()
            chooserFbInterstitialAd!!.loadAd(loadAdConfig)
        }

    /**
     * Requests an AdMob interstitial for the chooser unit. The result goes to AdMobLoadCallback
     * together with this activity.
     */
    private fun loadAdMobAds(){
        InterstitialAd.load(this,Urls.chooserAD, com.google.android.gms.ads.AdRequest.Builder().build(),
            AdMobLoadCallback(this))
    }

    /**
     * Initialises Unity Ads, prepares the finish listener and requests the ChooserScreen
     * placement. The listener is not registered here, only just before a show.
     */
    private fun loadUnityAds(){
        UnityAds.initialize(this, Urls.unityGameID, Urls.unityTestMode)

        unityAdsListener = object : IUnityAdsListener {
            override fun onUnityAdsReady(placementId: String?) {
                Log.e("APP_LOG", "yes Unity Ad is ready to load...")
            }

            override fun onUnityAdsStart(placementId: String?) {
            }

            override fun onUnityAdsFinish(
                placementId: String?,
                finishState: UnityAds.FinishState?
            ) {
                // Unregisters first so that one finished show leads to exactly one navigation.
                UnityAds.removeListener(unityAdsListener)
                // Hides the coin overlay that displayAd showed while the ad was pending.
                findViewById<ConstraintLayout>(R.id.clDinoCoinSplash).visibility = View.GONE
                // Requests the placement again so it can be ready for the next tap.
                UnityAds.load("ChooserScreen")
                startActivity(customIntent)
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }

            override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
                Log.e("APP_LOG", "got error in unityAd Load::::$error")
            }

        }
        UnityAds.load("ChooserScreen")
    }
    
    /**
     * Chooses how to show an ad before opening the screen. Trace: on the first tap with AdMob
     * loaded, the coin overlay shows, and 7000 ms later showAd becomes false and AdMob shows. The
     * next tap takes the else branch, restores showAd and tries Meta, then Unity after a 4000 ms
     * delay, then opens the screen directly.
     */
    fun displayAd(intent: Intent){
        if (showAd) {
            if (chooserAd != null) {
                // The coin overlay covers the wait before the ad appears.
                findViewById<ConstraintLayout>(R.id.clDinoCoinSplash).visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed(
                    object : Runnable{
                        override fun run(){
                            // Flipped just before showing, so the following call skips AdMob once.
                            showAd = false
                            chooserAd?.show(this@SplashScreen)
                        }
                    }
                    ,7000)
            } else {
                // With no AdMob ad, a new load is requested and the other networks are tried in
                // the same order as in the else branch.
                Log.e("APP_LOG", "AdMob Ad not loaded yet..")
                showAd = true
                loadAdMobAds()
                if (chooserFbInterstitialAd!!.isAdLoaded) {
                    chooserFbInterstitialAd!!.show()
                } else {
                    if (UnityAds.isReady("ChooserScreen")) {
                        Log.e("APP_LOG", "unityAds runs..")
                        // Registers the listener only now, so onUnityAdsFinish navigates only for
                        // shows started here.
                        UnityAds.addListener(unityAdsListener)
                        findViewById<ConstraintLayout>(R.id.clDinoCoinSplash).visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed(
                            object : Runnable{
                                override fun run(){
                                    UnityAds.show(this@SplashScreen, "ChooserScreen")
                                }
                            }
                            ,4000)
                    } else {
                        // With no ad ready anywhere, a Meta load is requested for next time and
                        // the screen opens immediately.
                        loadFBAds()
                        Log.e("APP_LOG", "FB Ad not loaded yet..")
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                    }
                }
            }
        }
        else {
            // Restores showAd so the next call tries AdMob again, and requests a fresh AdMob ad.
            showAd = true
            loadAdMobAds()
            if (chooserFbInterstitialAd!!.isAdLoaded) {
                chooserFbInterstitialAd!!.show()
            } else {
                if (UnityAds.isReady("ChooserScreen")) {
                    Log.e("APP_LOG", "unityAds runs..")
                    UnityAds.addListener(unityAdsListener)
                    findViewById<ConstraintLayout>(R.id.clDinoCoinSplash).visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed(
                        object : Runnable{
                            override fun run(){
                                UnityAds.show(this@SplashScreen, "ChooserScreen")
                            }
                        }
                        ,4000)
                } else {
                    // Unregisters the Unity listener before navigating directly, so that a later
                    // finish event cannot also start a screen.
                    UnityAds.removeListener(unityAdsListener)
                    loadFBAds()
                    Log.e("APP_LOG", "FB Ad not loaded yet..")
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            }
        }
    }

/**
 * Returns the hex SHA digest of each signing certificate of the given package, defaulting to this
 * app. Any failure, such as an unknown package name, yields an empty list.
 */
fun getApplicationSignature(packageName: String = this.packageName): List<String> {
    return try {
        // Get all package signatures for the given package
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the signing information also covers key rotation.
            val signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
            // With several signers every current signer is returned. With one, the certificate
            // history is used, which includes earlier rotated certificates.
            if (signingInfo.hasMultipleSigners()) {
                // Signed with multiple signers
                signingInfo.apkContentsSigners
            } else {
                // The app is signed with single signing signature
                signingInfo.signingCertificateHistory
            }
        } else {
            // Before API 28 only the GET_SIGNATURES array is available.
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        }
        // Convert each signature to its SHA hash
        signatures.map {
            // A new digest is created per signature, so no state carries over between
            // certificates. The standard "SHA" name selects SHA-1, giving 20 bytes and 40 hex
            // characters.
            val digest = MessageDigest.getInstance("SHA")
            digest.update(it.toByteArray())
            bytesToHex(digest.digest())
        }
    } catch (ex: Exception) {
        emptyList()
    }
}

/**
 * Encodes each byte as two uppercase hex digits, high nibble first, so the output is twice as long
 * as the input.
 */
fun bytesToHex(bytes: ByteArray): String {
    val hexChars = CharArray(bytes.size * 2)
    for (i in bytes.indices) {
        // Masking turns the signed byte into 0..255. The byte -81 becomes 175, whose high nibble
        // 10 maps to A and low nibble 15 to F, giving "AF".
        val v = bytes[i].toInt() and 0xFF
        hexChars[i * 2] = "0123456789ABCDEF"[v.ushr(4)]
        hexChars[i * 2 + 1] = "0123456789ABCDEF"[v and 0x0F]
    }
    return String(hexChars)
}

    /**
     * Releases the Meta interstitial before the activity is torn down.
     */
    override fun onDestroy(){
        chooserFbInterstitialAd?.destroy()
        super.onDestroy()
    }

    /**
     * Unlocks the tiles for the next tap. If the pause timer is still running, it is cancelled and
     * the themes and generations tiles are shown without storing the rating flag.
     */
    override fun onResume() {
        super.onResume()
        clickLock = false
        if (isTimerActive) {
            isTimerActive = false
            timer?.cancel()
            findViewById<ConstraintLayout>(R.id.clGenerations)?.setAnimation(rightEntry)
            findViewById<ConstraintLayout>(R.id.clThemes)?.setAnimation(leftEntry)

            findViewById<ConstraintLayout>(R.id.clThemes)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clGenerations)?.visibility = View.VISIBLE
        }
    }

    /**
     * When yesBtnPressed was set before leaving, this starts a ten-second timer. Returning after 4
     * s cancels it in onResume, while staying away 12 s lets onFinish store ratingDone.
     */
    override fun onPause() {
        super.onPause()
        if (yesBtnPressed) {
            // The interval is 10000 ms in 1000 ms ticks. The first tick fires right after start,
            // so isTimerActive is set almost immediately.
            timer = object : CountDownTimer(10000, 1000) {
                override fun onTick(p0: Long) {
                    isTimerActive = true
                    yesBtnPressed = false
                }

                // Runs only if the user stays away the full ten seconds. It stores the rating flag
                // and then shows the same tiles as onResume.
                override fun onFinish() {
                    Log.e("APP_LOG", "Counter Finished.")
                    isTimerActive = false
                    MyApplication.prefs.edit().putBoolean(PreferenceHelper.Key.ratingDone, true)
                        .apply()

                    findViewById<ConstraintLayout>(R.id.clGenerations)?.setAnimation(rightEntry)
                    findViewById<ConstraintLayout>(R.id.clThemes)?.setAnimation(leftEntry)

                    findViewById<ConstraintLayout>(R.id.clThemes)?.visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clGenerations)?.visibility = View.VISIBLE
                }
            }.start()
        }
    }

    /**
     * Replaces the default back behaviour with a non-cancelable confirm dialog.
     */
    override fun onBackPressed(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Want to Close the App?")
        builder.setCancelable(false)
        // OK closes the activity and removes its task from recents. CANCEL goes to
        // BackPressDialogListener.
        builder.setPositiveButton("OK") { di, i ->
            di.cancel()
            di.dismiss()
            finishAndRemoveTask()
        }
        builder.setNegativeButton("CANCEL", BackPressDialogListener)
        builder.create()
        builder.show()
    }

    /**
     * Shows the update dialog on every callback, whatever updateAvailable holds.
     */
    override fun onUpdateAvailable(updateAvailable: Boolean, liveVersionCode: String) {
        appUpdateDialog(liveVersionCode)
    }
}
