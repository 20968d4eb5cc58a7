/*
 * Shows one generation's entries in a ViewPager and fetches a voice file when one is tapped.
 * onCreate reads the "generation" extra, binds views into companion fields and starts
 * JsonExtractor, which calls back onBuildingString. That callback parses the JSON, caches it in
 * MyApplication and preferences, and sets a PokemonDetails adapter. A tap reaches onClickItem,
 * which picks one of two view-model requests; observers registered by observerHit turn the
 * responses into a DownloadTask, refresh the stored auth token through the Firebase "diggiAuth"
 * value and a login, or end the tap through voiceNotFetched. The companion fields hold views and
 * flags reachable without an instance, and every new instance overwrites them in onCreate.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.constructors.PokemonDataDetail
import obvaria.badshah.pokemonvoices.interfaces.ItemClickListener
import obvaria.badshah.pokemonvoices.interfaces.StingBuilderListener
import obvaria.badshah.pokemonvoices.models.pokemonData.AllPokeDataModel
import obvaria.badshah.pokemonvoices.stringExtractor.JsonExtractor
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

/**
 * Acts as the StingBuilderListener handed to JsonExtractor and as the ItemClickListener whose
 * onClickItem receives taps; it is also passed into the PokemonDetails adapter.
 */
class PokemonDisplay : BaseActivity(), StingBuilderListener, ItemClickListener {
    /**
     * Companion fields are static, so they outlive any one activity instance; onCreate reassigns
     * the views each time, and the last created instance's views are the ones they point to.
     */
    companion object {
        var cvAllPokemon: CardView? = null
        var allPokemonTitle: TextView? = null
        var clDinoCoinDisplay: ConstraintLayout? = null
        /**
         * Copied from the intent extra in onCreate; a missing extra makes the !! at the extraction
         * call throw, the catch logs it, and no data is loaded.
         */
        var generation: String? = null
        var pokemonTitle: TextView? = null
        var myViewPager: ViewPager? = null
        var tapGesture: ImageView? = null
        var tapTxt: TextView? = null
        var pBar: ProgressBar? = null
        var loader: ImageView? = null
        var loadTitle: TextView? = null
        var aboutTitle: TextView? = null
        var soundBarTitle: TextView? = null
        var aboutPokemon: TextView? = null
        var typeTitle: TextView? = null
        var type1: CardView? = null
        var type2: CardView? = null
        var type3: CardView? = null
        var type1Txt: TextView? = null
        var type2Txt: TextView? = null
        var type3Txt: TextView? = null
        var weaknessTitle: TextView? = null
        var weakness1: CardView? = null
        var weakness2: CardView? = null
        var weakness3: CardView? = null
        var weakness1Txt: TextView? = null
        var weakness2Txt: TextView? = null
        var weakness3Txt: TextView? = null
        /**
         * Names of plain files found in filesDir at the end of onCreate; cleared first, so it
         * lists only that pass's names.
         */
        var listOfFiles = arrayListOf<String>()
        var appContext: Context? = null
        var ninjaLoading: ImageView? = null
        var ninjaTxt: TextView? = null
        var clAllPoke: ConstraintLayout? = null
        var pokeByType: Intent? = null
        /**
         * onResume sets this to false each time the activity returns to the foreground.
         */
        var lockBtn: Boolean? = null
        var zoomOut: Animation? = null
        var pokeDisplayAd: InterstitialAd? = null
        var clType1: ConstraintLayout? = null
        var clType2: ConstraintLayout? = null
        var clType3: ConstraintLayout? = null
        var clWeakness1: ConstraintLayout? = null
        var clWeakness2: ConstraintLayout? = null
        var clWeakness3: ConstraintLayout? = null
        /**
         * Created in onCreate with the activity as context.
         */
        var pokeDisplayFbInterstitialAd: com.facebook.ads.InterstitialAd? = null
    }

    private var pokeNAme: String = ""
    // Set once a tap's lookup has logged in afresh: a lookup that fails after that ends the tap.
    private var loginTried = false
    /**
     * The link of the latest tap; extractUrlFromDiggi and the dataResponse observer read it later,
     * so a response is always matched against the most recent tap.
     */
    private var pokeVoiceUrl: String = ""
    private var pokeVoiceURL: String = ""
    /**
     * Resolved through Koin on first use, which is observerHit inside onCreate.
     */
    private val getContentViewModel by lazy {
        getViewModel<GetContentViewModel>()
    }

    /**
     * Set to this in onCreate before JsonExtractor is built with it.
     */
    private lateinit var stringBuilderListener: StingBuilderListener
    private var titleDisplay: TextView? = null
    private var back: ImageButton? = null
    /**
     * Rebuilt from the parallel lists below on every onBuildingString call.
     */
    private var pokeData = arrayListOf<PokemonDataDetail>()
    /**
     * The eleven lists below are parallel: index i of each belongs to the same entry, and they
     * must stay the same length because the build loop indexes all of them by pokRank.indices.
     */
    private var pokImg = arrayListOf<String>()
    private var pokAbout = arrayListOf<String>()
    private var pokName = arrayListOf<String>()
    private var pokRank = arrayListOf<String>()
    private var pokType1 = arrayListOf<String>()
    private var pokType2 = arrayListOf<String>()
    private var pokType3 = arrayListOf<String>()
    private var pokVoice = arrayListOf<String>()
    private var pokWeakness1 = arrayListOf<String>()
    private var pokWeakness2 = arrayListOf<String>()
    private var pokWeakness3 = arrayListOf<String>()

    /**
     * Binds views, starts the data load, then registers observers; observerHit runs before any tap
     * can reach onClickItem.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_pokemon_display)
        window.statusBarColor = Color.BLACK
        val context = this
        // A "res" URI whose path is the drawable id lets Fresco load a packaged resource.
        val uri01 = Uri.Builder()
            .scheme("res")
            .path(R.drawable.coin_dino.toString())
            .build()

        // Animations in the coin drawable start as soon as they are loaded.
        val controller01 = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setUri(uri01)
            .setAutoPlayAnimations(true)
            .build()

        findViewById<SimpleDraweeView>(R.id.dinoCoin)?.controller = controller01

        // Lists start empty so onBuildingString appends only this load's entries.
        pokImg.clear()
        pokAbout.clear()
        pokName.clear()
        pokRank.clear()
        pokType1.clear()
        pokType2.clear()
        pokType3.clear()
        pokVoice.clear()
        pokWeakness1.clear()
        pokWeakness2.clear()
        pokWeakness3.clear()

        stringBuilderListener = this
        pokeDisplayFbInterstitialAd = com.facebook.ads.InterstitialAd(context, "YOUR_PLACEMENT_ID")
        generation = intent.getStringExtra("generation")
        titleDisplay = findViewById(R.id.title)
        // Shows the generation string exactly as passed in the intent.
        titleDisplay?.text = generation
        tapGesture = findViewById(R.id.tapGesture)
        tapTxt = findViewById(R.id.tapTxt)
        myViewPager = findViewById(R.id.vpPokemon)
        clDinoCoinDisplay = findViewById(R.id.clDinoCoinDisplay)
        pokemonTitle = findViewById(R.id.pokemonNameTxt)
        aboutTitle = findViewById(R.id.aboutTitle)
        pBar = findViewById(R.id.pBarPokVoc)
        soundBarTitle = findViewById(R.id.soundBarTitle)
        loadTitle = findViewById(R.id.loadTitle)
        loader = findViewById(R.id.ghostLoader)
        aboutPokemon = findViewById(R.id.aboutDetailTxt)
        typeTitle = findViewById(R.id.typeTitle)
        weaknessTitle = findViewById(R.id.weaknessTxt)
        type1 = findViewById(R.id.type1)
        type2 = findViewById(R.id.type2)
        type3 = findViewById(R.id.type3)
        weakness1 = findViewById(R.id.weakness1)
        weakness2 = findViewById(R.id.weakness2)
        weakness3 = findViewById(R.id.weakness3)
        type1Txt = findViewById(R.id.type1Txt)
        type2Txt = findViewById(R.id.type2Txt)
        type3Txt = findViewById(R.id.type3Txt)
        weakness1Txt = findViewById(R.id.weakness1Txt)
        weakness2Txt = findViewById(R.id.weakness2Txt)
        weakness3Txt = findViewById(R.id.weakness3Txt)
        appContext = applicationContext
        ninjaLoading = findViewById(R.id.ninjaLoading)
        ninjaTxt = findViewById(R.id.ninjaTxt)
        zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out_4_btn_ai)
        listOfFiles.clear()
        clType1 = findViewById(R.id.clType1)
        clType2 = findViewById(R.id.clType2)
        clType3 = findViewById(R.id.clType3)
        clWeakness1 = findViewById(R.id.clWeakness1)
        clWeakness2 = findViewById(R.id.clWeakness2)
        clWeakness3 = findViewById(R.id.clWeakness3)
        back = findViewById(R.id.backBTN)
        allPokemonTitle = findViewById(R.id.tvAllPokemons)
        cvAllPokemon = findViewById(R.id.allPokemons)
        clAllPoke = findViewById(R.id.clAllPokemons)
        // JsonExtractor reports back through onBuildingString with the built JSON text and the
        // generation.
        val extractor = JsonExtractor(context, stringBuilderListener)
        try {
            // Any exception here, including a null generation, is logged and otherwise ignored,
            // which leaves the loader showing.
            extractor.startExtracting(PokemonDisplay.generation!!)
        } catch (ex: Exception) {
            Log.e("POKEVOICES", "BigTest Exception: $ex")
        }
        // Glide draws the three loader images scaled to fit; the !! throws if any of those views
        // is absent from the layout.
        this.let {
            Glide.with(it)
                .load(R.drawable.tap_gesture)
                .centerInside()
                .into(tapGesture!!)
            Glide.with(it)
                .load(R.drawable.ghost_pok_loader)
                .centerInside()
                .into(loader!!)
            Glide.with(it)
                .load(R.drawable.ninja_loading01)
                .centerInside()
                .into(ninjaLoading!!)
        }
        back?.setOnClickListener {
            finish()
        }
        observerHit()
        // File.listFiles returns null when filesDir can't be listed, and the !! then throws.
        val files = this.filesDir?.listFiles()
        for (i in files!!.indices) {
            if (files[i].isFile) {
                listOfFiles.add(files[i].name)
            }
        }
    }

    /**
     * Registers four observers with this activity as lifecycle owner, so updates arrive only while
     * it is started; each observer ignores a null value.
     */
    private fun observerHit() {

        // API errors end the tap as a failed download does. There is no retry.
        getContentViewModel.errorMessage.observe(this) {
            if (it != null) {
                Log.e("POKEVOICES", "Getting error while hitting the APi.")
                voiceNotFetched()
            }
        }
        // The download page fetched by getfinalUrl: its direct address is saved and played.
        getContentViewModel.dataResponse.observe(this) {
            if (it != null) {
                // googleLinkExtractor receives the tapped link and the fetched page text, and its
                // result is what DownloadTask downloads.
                DownloadTask(this, this).execute(googleLinkExtractor(pokeVoiceUrl, it.string()))
            }
        }
        // Result of the file lookup made by extractUrlFromDiggi; status "fail" starts the token
        // refresh, anything else downloads.
        getContentViewModel.fileResponse.observe(this) {
            if (it != null) {
                try {
                    if (it.status == "fail") {
                        // the stored token was rejected: take the one kept in Firebase, or log in again if it is the same
                        val database = Firebase.database
                        val myRef = database.getReference("diggiAuth")
                        // A single read of the shared token; no listener stays attached
                        // afterwards.
                        myRef.addListenerForSingleValueEvent(
                            object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    // The token this device last used, or the default if none has
                                    // been stored.
                                    val tempAuth =
                                        MyApplication.prefs.getString(
                                            PreferenceHelper.Key.digiAuthToken,
                                            "Bearer ABC"
                                        )!!
                                    // A null value in Firebase falls back to the local token,
                                    // which makes the two equal and sends the flow to the login
                                    // branch.
                                    val value = dataSnapshot.getValue<String>() ?: tempAuth
                                    // After this branch the stored token equals the Firebase one.
                                    // If the retried lookup fails again, the equal branch runs and
                                    // logs in. So there is at most one retry with the shared token
                                    // before a fresh login, and one fresh login per tap.
                                    if (tempAuth != value) {
                                        Log.e(
                                            "POKEVOICES",
                                            "Lets see the Auth Value from Firebase:::$value"
                                        )
                                        Log.e(
                                            "POKEVOICES",
                                            "Lets see the Auth Value from header:::$tempAuth"
                                        )
                                        // apply writes to disk later but updates the in-memory
                                        // preferences at once, so the extractUrlFromDiggi call
                                        // right after reads the new token.
                                        MyApplication.prefs.edit()
                                            .putString(PreferenceHelper.Key.digiAuthToken, value)
                                            .apply()
                                        extractUrlFromDiggi()
                                    } else if (loginTried) {
                                        voiceNotFetched()
                                    } else {
                                        loginTried = true
                                        // The login response arrives in the loginResponse observer
                                        // below.
                                        val bodyParameters = HashMap<String, Any>()
                                        bodyParameters["force_delete_sessions"] = 0
                                        bodyParameters["logUsername"] = "user@mail.example"
                                        bodyParameters["logUserpass"] = "YOUR_PASSWORD"
                                        bodyParameters["workspace"] = "demo-workspace"
                                        val loginUrl =
                                            "https://api.digiboxx.com/dgb_login_func/dgb_user_login_post_fn/"
                                        getContentViewModel.hitDigiboxLogin(
                                            loginUrl,
                                            bodyParameters
                                        )
                                    }
                                }

                                // A failed Firebase read ends the tap without any retry.
                                override fun onCancelled(error: DatabaseError) {
                                    Log.w(
                                        "POKEVOICES",
                                        "Failed to read DigiAuth value.",
                                        error.toException()
                                    )
                                    voiceNotFetched()
                                }
                            }
                        )
                    } else {
                        // Only the first entry's path_location is downloaded. An empty data list
                        // throws here, and the catch below logs it and ends the tap.
                        DownloadTask(this, this).execute(it.data[0].path_location)
                    }
                } catch (ex: Exception) {
                    Log.e(
                        "POKEVOICES",
                        "Exception Occurred while hitting response from DigiBoxApi: $ex"
                    )
                    voiceNotFetched()
                }
            }
        }

        // Result of hitDigiboxLogin; both branches store a token and repeat the lookup.
        getContentViewModel.loginResponse.observe(this) {
            if (it != null) {
                try {
                    val database = Firebase.database
                    val myRef = database.getReference("diggiAuth")
                    // A new token goes to preferences and to Firebase, and the lookup is repeated
                    // only after the Firebase write succeeds.
                    if (it.status == "success") {
                        MyApplication.prefs.edit()
                            .putString(PreferenceHelper.Key.digiAuthToken, "Bearer ${it.token}")
                            .apply()
                        myRef.setValue("Bearer ${it.token}").addOnSuccessListener {
                            extractUrlFromDiggi()
                        }
                    } else {
                        // A failed login takes whatever token Firebase holds; since loginTried is
                        // already true, a lookup that fails with that token ends the tap. Trace:
                        // login fails, Firebase holds T, preferences become T, the lookup fails,
                        // the fileResponse observer finds T equal to T with loginTried set, and
                        // voiceNotFetched runs.
                        myRef.addListenerForSingleValueEvent(
                            object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    val value = dataSnapshot.getValue<String>()
                                    MyApplication.prefs.edit()
                                        .putString(PreferenceHelper.Key.digiAuthToken, value)
                                        .apply()
                                    extractUrlFromDiggi()
                                }

                                override fun onCancelled(error: DatabaseError) {
                                    Log.w(
                                        "POKEVOICES",
                                        "Failed to read DigiAuth value.",
                                        error.toException()
                                    )
                                    voiceNotFetched()
                                }
                            }
                        )
                    }
                } catch (ex: Exception) {
                    // Failures here are only logged; the loader is left as it is.
                    Log.e(
                        "POKEVOICES",
                        "Exception Occurred while hitting response from DigiBoxApi: $ex"
                    )
                }
            }
        }
    }

    /**
     * Receives the JSON text from JsonExtractor; JSONObject throws on malformed text, and Gson
     * maps the text into AllPokeDataModel, which is serialized again for the preference cache.
     */
    override fun onBuildingString(builder: String, generation: String) {
        val json = JSONObject(builder)
        val gson: Gson = GsonBuilder().create()
        val obj01: AllPokeDataModel = gson.fromJson(json.toString(), AllPokeDataModel::class.java)
        val editor = MyApplication.prefs.edit()
        val myJSON = Gson().toJson(obj01)

        // Each branch keeps the model in its own MyApplication slot and preference key, then
        // copies a fixed number of leading entries; a generation matching no branch adds nothing,
        // leaving the adapter with an empty list.
        if (generation.equals("1st Generation", ignoreCase = true)) {
            MyApplication.pokemonsObj01 = obj01
            editor.putString(PreferenceHelper.Key.allPokeDataGen01, myJSON)
            editor.apply()
            // 0..150 is inclusive, so this reads 151 entries; a rank list shorter than that throws
            // IndexOutOfBoundsException and longer lists are cut. The later branches read 100,
            // 135, 107, 156 and 72 entries in the same way.
            for (i in 0..150) {
                pokImg.add(obj01.generation.rank[i].img)
                pokAbout.add(obj01.generation.rank[i].about)
                pokName.add(obj01.generation.rank[i].name)
                pokRank.add(obj01.generation.rank[i].rank)
                pokType1.add(obj01.generation.rank[i].type1)
                pokType2.add(obj01.generation.rank[i].type2)
                pokType3.add(obj01.generation.rank[i].type3)
                pokVoice.add(obj01.generation.rank[i].voice)
                pokWeakness1.add(obj01.generation.rank[i].weakness1)
                pokWeakness2.add(obj01.generation.rank[i].weakness2)
                pokWeakness3.add(obj01.generation.rank[i].weakness3)
            }
        } else if (generation.equals("2nd Generation", ignoreCase = true)) {
            MyApplication.pokemonsObj02 = obj01
            editor.putString(PreferenceHelper.Key.allPokeDataGen02, myJSON)
            editor.apply()
            for (i in 0..99) {
                pokImg.add(obj01.generation.rank[i].img)
                pokAbout.add(obj01.generation.rank[i].about)
                pokName.add(obj01.generation.rank[i].name)
                pokRank.add(obj01.generation.rank[i].rank)
                pokType1.add(obj01.generation.rank[i].type1)
                pokType2.add(obj01.generation.rank[i].type2)
                pokType3.add(obj01.generation.rank[i].type3)
                pokVoice.add(obj01.generation.rank[i].voice)
                pokWeakness1.add(obj01.generation.rank[i].weakness1)
                pokWeakness2.add(obj01.generation.rank[i].weakness2)
                pokWeakness3.add(obj01.generation.rank[i].weakness3)
            }
        } else if (generation.equals("3rd Generation", ignoreCase = true)) {
            MyApplication.pokemonsObj03 = obj01
            editor.putString(PreferenceHelper.Key.allPokeDataGen03, myJSON)
            editor.apply()
            for (i in 0..134) {
                pokImg.add(obj01.generation.rank[i].img)
                pokAbout.add(obj01.generation.rank[i].about)
                pokName.add(obj01.generation.rank[i].name)
                pokRank.add(obj01.generation.rank[i].rank)
                pokType1.add(obj01.generation.rank[i].type1)
                pokType2.add(obj01.generation.rank[i].type2)
                pokType3.add(obj01.generation.rank[i].type3)
                pokVoice.add(obj01.generation.rank[i].voice)
                pokWeakness1.add(obj01.generation.rank[i].weakness1)
                pokWeakness2.add(obj01.generation.rank[i].weakness2)
                pokWeakness3.add(obj01.generation.rank[i].weakness3)
            }
        } else if (generation.equals("4th Generation", ignoreCase = true)) {
            MyApplication.pokemonsObj04 = obj01
            editor.putString(PreferenceHelper.Key.allPokeDataGen04, myJSON)
            editor.apply()
            for (i in 0..106) {
                pokImg.add(obj01.generation.rank[i].img)
                pokAbout.add(obj01.generation.rank[i].about)
                pokName.add(obj01.generation.rank[i].name)
                pokRank.add(obj01.generation.rank[i].rank)
                pokType1.add(obj01.generation.rank[i].type1)
                pokType2.add(obj01.generation.rank[i].type2)
                pokType3.add(obj01.generation.rank[i].type3)
                pokVoice.add(obj01.generation.rank[i].voice)
                pokWeakness1.add(obj01.generation.rank[i].weakness1)
                pokWeakness2.add(obj01.generation.rank[i].weakness2)
                pokWeakness3.add(obj01.generation.rank[i].weakness3)
            }
        } else if (PokemonDisplay.generation.equals("5th Generation", ignoreCase = true)) {
            MyApplication.pokemonsObj05 = obj01
            editor.putString(PreferenceHelper.Key.allPokeDataGen05, myJSON)
            editor.apply()
            for (i in 0..155) {
                pokImg.add(obj01.generation.rank[i].img)
                pokAbout.add(obj01.generation.rank[i].about)
                pokName.add(obj01.generation.rank[i].name)
                pokRank.add(obj01.generation.rank[i].rank)
                pokType1.add(obj01.generation.rank[i].type1)
                pokType2.add(obj01.generation.rank[i].type2)
                pokType3.add(obj01.generation.rank[i].type3)
                pokVoice.add(obj01.generation.rank[i].voice)
                pokWeakness1.add(obj01.generation.rank[i].weakness1)
                pokWeakness2.add(obj01.generation.rank[i].weakness2)
                pokWeakness3.add(obj01.generation.rank[i].weakness3)
            }
        } else if (PokemonDisplay.generation.equals("6th Generation", ignoreCase = true)) {
            MyApplication.pokemonsObj06 = obj01
            editor.putString(PreferenceHelper.Key.allPokeDataGen06, myJSON)
            editor.apply()
            for (i in 0..71) {
                pokImg.add(obj01.generation.rank[i].img)
                pokAbout.add(obj01.generation.rank[i].about)
                pokName.add(obj01.generation.rank[i].name)
                pokRank.add(obj01.generation.rank[i].rank)
                pokType1.add(obj01.generation.rank[i].type1)
                pokType2.add(obj01.generation.rank[i].type2)
                pokType3.add(obj01.generation.rank[i].type3)
                pokVoice.add(obj01.generation.rank[i].voice)
                pokWeakness1.add(obj01.generation.rank[i].weakness1)
                pokWeakness2.add(obj01.generation.rank[i].weakness2)
                pokWeakness3.add(obj01.generation.rank[i].weakness3)
            }
        }
        // Data is ready: the loader is hidden and the tap hint is shown.
        loader?.visibility = View.GONE
        tapGesture?.visibility = View.VISIBLE
        tapTxt?.visibility = View.VISIBLE
        pokeData.clear()
        // Zips the parallel lists into one PokemonDataDetail per index, in the order the lists
        // were filled.
        for (i in pokRank.indices) {
            pokeData.add(
                PokemonDataDetail(
                    pokImg[i],
                    pokName[i],
                    pokVoice[i],
                    pokRank[i],
                    pokAbout[i],
                    pokType1[i],
                    pokType2[i],
                    pokType3[i],
                    pokWeakness1[i],
                    pokWeakness2[i],
                    pokWeakness3[i]
                )
            )
        }

        // The adapter also receives the raw JSON text and this activity as listener.
        myViewPager?.let {
            it.adapter = PokemonDetails(
                this,
                this,
                pokeData,
                builder,
                this
            )
        }
        myViewPager?.let { it.adapter?.notifyDataSetChanged() }
    }

    override fun onResume() {
        super.onResume()
        lockBtn = false
    }

    /**
     * Resets the link and loginTried, so each tap gets at most one fresh login regardless of
     * earlier taps.
     */
    override fun onClickItem(pokeName: String, pokeVoice: String) {
        Log.e("POKEVOICES", "onClickItem works")
        Log.e("POKEVOICES", "URL to download Voice: $pokeVoice")
        pokeVoiceUrl = pokeVoice
        loginTried = false

        // Links of the file-info form go through the authorized lookup; any other link goes
        // through getfinalUrl, whose page arrives in the dataResponse observer.
        if (pokeVoice.contains("https://app.digiboxx.com/file-info?id")) {
            extractUrlFromDiggi()
        } else {
            // pass the part of the link after "com/" to the view model
            val linkParts = pokeVoice.splitToSequence("com/").toList()
            getContentViewModel.getfinalUrl(linkParts[1])
        }
    }

    /**
     * A voice that can't be fetched ends the tap as a failed download does (DownloadTask): the
     * message, the loader gone, and clicks and paging given back.
     */
    private fun voiceNotFetched() {
        // Runs on the main thread, since every caller is a LiveData observer or a Firebase
        // callback.
        Toast.makeText(this, "Server is Busy!\nTry after some time..", Toast.LENGTH_LONG).show()
        ninjaLoading?.visibility = View.GONE
        ninjaTxt?.visibility = View.GONE
        // Lets the pager's items take clicks again.
        PokemonDetails.lockViewClicking = false
        // ViewPager.endFakeDrag throws when no fake drag is in progress, hence the check.
        if (myViewPager?.isFakeDragging == true) myViewPager?.endFakeDrag()
    }

    /**
     * Builds the lookup for the latest tapped link with the stored token; its result arrives in
     * the fileResponse observer. Called on a tap, after a token swap, and after a login.
     */
    private fun extractUrlFromDiggi() {
        // Example: a link ending "?id=123" splits into two parts and "123" becomes file_id; any
        // text after the id, such as "&a=1", stays attached, and a link without "id=" throws at
        // index 1.
        val idParts = pokeVoiceUrl.splitToSequence("id=").toList()
        val lookupBody = HashMap<String, String>()
        lookupBody["file_id"] = idParts[1]
        lookupBody["email"] = "user@mail.example"
        lookupBody["organization_id"] = "YOUR_ORGANIZATION_ID"
        // The default applies only when no token has been stored yet; a rejected token leads to
        // the refresh in the fileResponse observer.
        val authToken =
            MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, "Bearer ABC")!!
        getContentViewModel.hitUrlToRectifyDigibox(
            "https://api.digiboxx.com/dgb_asset_file_mgmt_func/dgb_file_overview_fn/",
            authToken, lookupBody
        )
    }
}
