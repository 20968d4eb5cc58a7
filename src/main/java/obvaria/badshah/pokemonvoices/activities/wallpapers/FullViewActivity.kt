/*
 * Shows the wallpapers passed in as intent JSON in a swipeable pager and lets the user set the
 * current one as lock, home or both wallpaper. Tapping the set button first tries a Facebook
 * interstitial, then a Unity ad, and opens the choice sheet directly if neither is ready; closing
 * either ad also opens the sheet. Each choice starts a SetWallpaperTask with the current page's
 * URL and a mode number and shows the loader card. chooserFbInterstitialAd is created in onCreate
 * before loadFBAds and displayAd, which dereference it with !!.
 */
package obvaria.badshah.pokemonvoices.activities.wallpapers

import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.BaseActivity
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.models.wallpaperData.PokeData
import obvaria.badshah.pokemonvoices.tools.BitmapCache

class FullViewActivity : BaseActivity() {
    private var currentPositon: Int = 0
    private var vPager: ViewPager? = null
    private var pokeData: PokeData? = null
    lateinit var bannerAdapter: NewBannerShow
    /**
     * Holds the last started task; every sheet choice replaces it with a new one.
     */
    private var wallpaperSetTask: AsyncTask<String, Void, Int?>? = null
    private var cvLoader: CardView? = null
    private var unityAdsListener: IUnityAdsListener? = null
    private var chooserFbInterstitialAd: InterstitialAd? = null

    /**
     * onCreate assigns these from its own layout, so they point at the views of the most recently
     * created instance.
     */
    companion object {
        var setWallpaperButton: ConstraintLayout? = null
        var testyImage: SimpleDraweeView? = null
    }

    /**
     * Initialises Unity Ads and builds a listener that is only registered in displayAd, just
     * before a show.
     */
    private fun loadUnityAds() {
        UnityAds.initialize(this, Urls.unityGameID, Urls.unityTestMode)
        unityAdsListener = object : IUnityAdsListener {
            override fun onUnityAdsReady(placementId: String?) {
                Log.e("BADSHAH", "yes Unity Ad is ready to load...")
            }

            override fun onUnityAdsStart(placementId: String?) {

            }

            override fun onUnityAdsFinish(
                placementId: String?, finishState: UnityAds.FinishState?
            ) {
                // displayAd adds the listener on every show, so removing it here keeps one
                // registration per show; the next ad is requested before the sheet opens.
                UnityAds.removeListener(unityAdsListener)
                UnityAds.load("ChooserScreen")
                wallpaperSettingOptions()
            }

            override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
                Log.e("BADSHAH", "got error in unityAd Load::::" + error)
            }

        }
        UnityAds.load("ChooserScreen")
    }

    /**
     * Only dismissal acts on the sheet; load errors are ignored, so displayAd then falls through
     * to Unity or straight to the sheet.
     */
    private fun loadFBAds() {
        chooserFbInterstitialAd!!.loadAd(
            chooserFbInterstitialAd!!.buildLoadAdConfig()
                .withAdListener(object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: Ad?) {
                    }

                    override fun onInterstitialDismissed(ad: Ad?) {
                        wallpaperSettingOptions()
                    }

                    override fun onError(ad: Ad?, adError: AdError) {
                    }

                    override fun onAdLoaded(ad: Ad?) {
                    }

                    override fun onAdClicked(ad: Ad?) {
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                    }
                }).build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chooserFbInterstitialAd = InterstitialAd(this, "FB_PLACEMENT_ID")
        setContentView(R.layout.activity_full_view)

        vPager = findViewById(R.id.vpFullView)
        setWallpaperButton = findViewById(R.id.clSetWallpaper)
        testyImage = findViewById(R.id.testImage)
        cvLoader = findViewById(R.id.cvLoader)

        // A missing position opens the first page.
        currentPositon = intent.getIntExtra("position", 0)
        val pokeDataJson = intent.getStringExtra("pokeData") ?: ""
        pokeData = Gson().fromJson(pokeDataJson, PokeData::class.java)

        loadFBAds()
        loadUnityAds()
        initBlock()

    }

    private fun initBlock() {
        BitmapCache.clear()
        // pokeData and its wallpapers list must be non-null here or the !! throws during onCreate.
        bannerAdapter = NewBannerShow(this, pokeData!!.wallpapers!!)
        vPager?.adapter = bannerAdapter
        // Scrolls to the page the user tapped in the previous screen.
        vPager?.setCurrentItem(currentPositon, true)
        setWallpaperButton!!.setOnClickListener {
            displayAd()
        }
    }

    /**
     * Fallback order: a loaded Facebook ad, then a ready Unity placement, else the sheet with no
     * ad.
     */
    private fun displayAd() {
        if (chooserFbInterstitialAd!!.isAdLoaded) {
            chooserFbInterstitialAd!!.show()
        } else if (UnityAds.isReady("ChooserScreen")) {
            Log.e("BADSHAH", "unityAds runs..")
            UnityAds.addListener(unityAdsListener)
            UnityAds.show(this, "ChooserScreen")
        } else {
            UnityAds.removeListener(unityAdsListener)
            loadFBAds()
            Log.e("BADSHAH", "FB Ad not loaded yet..")
            wallpaperSettingOptions()
        }
    }

    /**
     * Inflates a new sheet on every call, so no state carries over between taps; the lock-screen
     * row passes mode 1, home-screen 0 and both 2.
     */
    private fun wallpaperSettingOptions() {
        val view = layoutInflater.inflate(R.layout.layout_quality, null)

        val dialog = BottomSheetDialog(this, R.style.TransparentDialog)
        dialog.setCancelable(true)

        val llLockScreen = view.findViewById<LinearLayout>(R.id.llLockScreen)
        val llHomeScreen = view.findViewById<LinearLayout>(R.id.llHomeScreen)
        val llBoth = view.findViewById<LinearLayout>(R.id.llBoth)

        llLockScreen.setOnClickListener {
            // currentItem is read at click time, so the URL is the page showing when the option is
            // tapped, not when the sheet opened.
            wallpaperSetTask = SetWallpaperTask(
                cvLoader!!, applicationContext,
                pokeData!!.wallpapers!![vPager?.currentItem!!].url!!,
                1
            )
            wallpaperSetTask!!.execute()
            // The loader card is handed to the task as well as shown here, and the sheet closes so
            // only the loader stays visible.
            cvLoader!!.visibility = View.VISIBLE
            dialog.dismiss()
        }

        llHomeScreen.setOnClickListener {
            wallpaperSetTask = SetWallpaperTask(
                cvLoader!!, applicationContext,
                pokeData!!.wallpapers!![vPager?.currentItem!!].url!!,
                0
            )
            wallpaperSetTask!!.execute()
            cvLoader!!.visibility = View.VISIBLE
            dialog.dismiss()
        }

        llBoth.setOnClickListener {
            wallpaperSetTask = SetWallpaperTask(
                cvLoader!!, applicationContext,
                pokeData!!.wallpapers!![vPager?.currentItem!!].url!!,
                2
            )
            wallpaperSetTask!!.execute()
            cvLoader!!.visibility = View.VISIBLE
            dialog.dismiss()
        }

        // The view must be attached before show, or the sheet appears empty.
        dialog.setContentView(view)
        dialog.show()

    }
}
