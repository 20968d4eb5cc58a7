/*
 * Builds one pager page per PokemonDataDetail, loading the image from pok_imgs through Fresco
 * while a progress listener watches the load. Each page build checks the FB interstitial and the
 * AdMob slot in PokemonDisplay and starts a load when either is not ready, so the click listeners
 * usually find an ad. loadAdMobAds stores the loaded ad in PokemonDisplay.pokeDisplayAd. When that
 * ad is dismissed, it clears the slot, starts pokeByType and reloads the FB ad; the FB listener
 * likewise starts pokeByType on dismissal. Companion fields hold page state, such as the itemType
 * values that the click listeners send.
 */
package obvaria.badshah.pokemonvoices.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.io.File
import java.util.ArrayList
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.constructors.PokemonDataDetail
import obvaria.badshah.pokemonvoices.interfaces.ItemClickListener

/**
 * Pager adapter with one page per entry in items. Ad state and the navigation intent live in static
 * fields of PokemonDisplay and SplashScreen, which the click listeners share.
 */
class PokemonDetails(val mActivity: Activity, val context: Context?, val items: ArrayList<PokemonDataDetail>, val jsonData: String, var itemClickListener: ItemClickListener) : PagerAdapter() {
    // One page listener for the pager: each page build takes it off before adding it again.
    private val pageChangeListener = PokemonDetailsPageChangeListener()

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // A page's key is the inflated View that instantiateItem returns, so equality with it
        // identifies the page.
        return view == o
    }

    override fun getCount(): Int {
        return items.size
    }

    @SuppressLint("InflateParams", "NewApi")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // The layout is inflated without a parent; container.addView attaches it below, and
        // destroyItem removes that same View.
        val view = LayoutInflater.from(context).inflate(R.layout.row_4_pokemon_display, null)
        val imgPokemon: SimpleDraweeView = view.findViewById(R.id.pokemonImgs)
        val progressBar: ProgressBar = view.findViewById(R.id.pokemonLoadingPb)

        val imgURL: String = items[position].pok_imgs
        // These are set on every page build, so the companion fields reflect the most recently
        // built page.
        lockViewClicking = true
        jsonStringData = jsonData

        // The !! means pokeDisplayFbInterstitialAd must exist before the adapter builds any page.
        if (!PokemonDisplay.pokeDisplayFbInterstitialAd!!.isAdLoaded) {
            loadFBAds()
        }

        // A failed load sets the slot back to null, so the next page build retries.
        if (PokemonDisplay.pokeDisplayAd == null) {
            loadAdMobAds()
        }

        val listener: ControllerListener<ImageInfo?> = ImageLoaderListener(progressBar)

        Log.w("VOICEAPP", "lock Condition from outside:$lockViewClicking")

        Log.w("VOICEAPP", "imgURL::$imgURL")
        val request = ImageRequest.fromUri(Uri.parse(imgURL))

        // Passing the old controller lets Fresco reuse it for this view. The listener receives the
        // load events that drive progressBar.
        val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(imgPokemon.controller)
                .setControllerListener(listener).build()
        imgPokemon.controller = controller

        // Each page gets its own listener, which holds its position.
        view?.setOnClickListener(InstantiateItemClickListener(this, position))
        PokemonDisplay.myViewPager?.removeOnPageChangeListener(pageChangeListener)
        PokemonDisplay.myViewPager?.addOnPageChangeListener(pageChangeListener)

        container.addView(view)

        return view
    }

    /**
     * Every call attaches a new listener. onAdLoaded and onError are empty, so a failed load shows
     * only as isAdLoaded staying false until the next call.
     */
    fun loadFBAds() {
        PokemonDisplay.pokeDisplayFbInterstitialAd!!.loadAd(
                PokemonDisplay.pokeDisplayFbInterstitialAd!!.buildLoadAdConfig()
                        .withAdListener(object : InterstitialAdListener {
                            override fun onAdLoaded(ad: Ad?) {

                            }

                            override fun onAdClicked(ad: Ad?) {
                            }

                            override fun onLoggingImpression(ad: Ad?) {
                            }

                            override fun onInterstitialDisplayed(ad: Ad?) {
                            }

                            override fun onInterstitialDismissed(ad: Ad?) {
                                Log.e("VOICEAPP", "FB Interstitial ad CLosed.")
                                // When an FB ad has been shown, navigation happens here, with
                                // whatever extras the last tap put into pokeByType.
                                context?.startActivity(PokemonDisplay.pokeByType)
                            }

                            override fun onError(ad: Ad?, adError: AdError) {
                            }
                        }
                        ).build()
        )
    }

    fun loadAdMobAds(){

        val adRequest = AdRequest.Builder().build()

        // context must be non-null here. The ad unit id comes from Urls.pokeDisplayAD.
        InterstitialAd.load(
                context!!,
                Urls.pokeDisplayAD,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The callback is attached as soon as the ad loads, so any later show
                        // leads to navigation on dismissal.
                        PokemonDisplay.pokeDisplayAd = interstitialAd
                        PokemonDisplay.pokeDisplayAd!!.fullScreenContentCallback =
                                object : FullScreenContentCallback() {
                                    override fun onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                    }

                                    // Clearing showAd here sends the next tap through the branch
                                    // that does not show the AdMob ad.
                                    override fun onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.

                                        SplashScreen.showAd = false
                                        PokemonDisplay.clDinoCoinDisplay?.visibility = View.GONE

                                        // The screen opens only after the ad closes. The used ad
                                        // is then dropped, because an interstitial shows once, and
                                        // an FB ad is requested.
                                        context.startActivity(PokemonDisplay.pokeByType)
                                        if (PokemonDisplay.pokeDisplayAd != null) {
                                            PokemonDisplay.pokeDisplayAd = null

                                        }

                                        loadFBAds()
                                    }

                                    override fun onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        // This hides the click listener's overlay as soon as the
                                        // ad covers the screen.
                                        PokemonDisplay.clDinoCoinDisplay?.visibility = View.GONE
                                    }
                                }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // This leaves the slot empty, so the next page build or tap calls
                        // loadAdMobAds again.
                        PokemonDisplay.pokeDisplayAd = null
                    }
                }
        )

    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        // Removes the View that instantiateItem added, which is also the page key.
        container.removeView(o as View)
    }

    /**
     * Static state shared across screens. Every field starts null until some code assigns it.
     */
    companion object {

        var asyncFileName: String? = null
        var voiceFile: File? = null
        var itemType1: String? = null
        var itemType2: String? = null
        var itemType3: String? = null
        var itemWeakness1: String? = null
        var itemWeakness2: String? = null
        var itemWeakness3: String? = null
        var lockViewClicking: Boolean? = null
        var mp: MediaPlayer? = null

        var jsonStringData: String? = null

    }
}
