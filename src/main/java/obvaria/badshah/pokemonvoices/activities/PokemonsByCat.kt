/*
 * Shows a three-column grid of the entries in a JSON extra whose type matches the "type" extra,
 * and plays an entry's voice on tap, downloading it first when it is not stored yet.
 * showPokemonsOfType parses the JSON into seven index-aligned lists, filters them into
 * PokemonCatData items and hands these to PokeTypeAdapter, which calls back onClickItem. A tap on
 * an entry with no stored file locks further taps and the back key, then asks GetContentViewModel
 * for the file. The observers set up in observerHit react to its LiveData results: they download,
 * retry with a token from preferences or the Firebase "diggiAuth" node, or log in afresh.
 * Successful paths hand a URL to DownloadVoice, and most failures call voiceNotFetched to release
 * the lock held in the companion object.
 */
package obvaria.badshah.pokemonvoices.activities

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.adapters.PokeTypeAdapter
import obvaria.badshah.pokemonvoices.constructors.PokemonCatData
import obvaria.badshah.pokemonvoices.interfaces.ItemClickListener
import obvaria.badshah.pokemonvoices.models.pokemonData.AllPokeDataModel
import obvaria.badshah.pokemonvoices.progressBar.CustomProgressDialog
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel
import java.io.File

class PokemonsByCat : BaseActivity(), ItemClickListener {
    private var jsonData: String? = null
    private var mAdapter: PokeTypeAdapter? = null
    private  var pokemonCount: TextView? = null
    /**
     * Items handed to the adapter; showPokemonsOfType appends to it and never clears it.
     */
    private val list = ArrayList<PokemonCatData>()
    /**
     * The seven pok* lists are index-aligned: entry k of each comes from rank[k] of the parsed
     * data, so one index j reads one entry across all of them.
     */
    private val pokImg = ArrayList<String>()
    private val pokName = ArrayList<String>()
    private val pokRank = ArrayList<String>()
    private val pokVoice = ArrayList<String>()
    private val pokType1 = ArrayList<String>()
    private val pokType2 = ArrayList<String>()
    private val pokType3 = ArrayList<String>()

    // dependency injection by Koin
    internal val getContentViewModel: GetContentViewModel by viewModel()

    /**
     * Link of the latest tap that needed a download; extractUrlFromDiggi and the dataResponse
     * observer both read it, so a new tap changes what a pending response works on.
     */
    private var pokeVoiceURL = ""
    internal var pokeNAme = ""
    // Set once a tap's lookup has logged in afresh: a lookup that fails after that ends the tap.
    private var loginTried = false
    /**
     * Set to this activity in onCreate and passed to the adapter, so item taps arrive in
     * onClickItem.
     */
    private lateinit var itemListen: ItemClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pokemons_by_cat)
        window.statusBarColor= Color.BLACK
        itemListen = this
        // The observers are registered before showPokemonsOfType runs, so responses that arrive
        // while the list is being built are still delivered.
        observerHit()
        showPokemonsOfType()
    }

    /**
     * Needs a non-null "JsonData" extra, because the !! below throws without it. It also needs
     * rank to hold at least as many entries as the chosen generation's range, or the loop throws
     * IndexOutOfBoundsException.
     */
    private fun showPokemonsOfType() {
        pokImg.clear()
        pokName.clear()
        pokRank.clear()
        pokVoice.clear()
        pokType1.clear()
        pokType2.clear()
        pokType3.clear()

        pokemonCount = findViewById(R.id.tvPokeCount)

        // Stored in the companion object, so later taps and the observers show and dismiss this
        // same dialog.
        progressDialog= CustomProgressDialog(this)
        progressDialog?.show()

        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            finish()
        }

        // A null type gives the title "null Type" and matches no colour case below.
        val type = intent.getStringExtra("type")
        jsonData = intent.getStringExtra("JsonData")
        findViewById<TextView>(R.id.tvTitle).text = "$type Type"

        // A type with no case here, such as "All", keeps the background the layout gives
        // clClatType.
        when(type){
            "Fire"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#fd7d24"))
            "Bug"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#729f3f"))
            "Steel"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#9eb7b8"))
            "Water"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#4592c4"))
            "Normal"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#a4acaf"))
            "Poison"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#b97fc9"))
            "Ice"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#51c4e7"))
            "Dragon"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundResource(R.drawable.dragon_color)
            "Ground"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundResource(R.drawable.ground_color)
            "Fairy"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#fdb9e9"))
            "Electric"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#eed535"))
            "Psychic"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#f366b9"))
            "Rock"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#a38c21"))
            "nil"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.WHITE)
            "Ghost"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#7b62a3"))
            "Dark"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#707070"))
            "Grass"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundColor(Color.parseColor("#9bcc50"))
            "Flying"-> findViewById<ConstraintLayout>(R.id.clCatType)?.setBackgroundResource(R.drawable.flying_color)

        }

        //parsing the JSON response
        val jsonObj = JSONObject(jsonData!!)


        // JSONObject already rejects text that is not a JSON object, throwing JSONException before
        // Gson runs; Gson then maps the re-serialised text onto AllPokeDataModel.
        val gson = GsonBuilder().create()
        val myObject = gson.fromJson(
            jsonObj.toString(),
            AllPokeDataModel::class.java
        )  //created an object for the JSON object to be read.

        // getting specific details inlcuding Poekmon's all info on the basis of Generations

        if (PokemonDisplay.generation.equals("1st Generation", true)) {
            // The generation name is matched ignoring case, and each branch reads a fixed prefix
            // of rank: 0..150 is 151 entries, 0..99 is 100, 0..134 is 135, 0..106 is 107, 0..155
            // is 156 and 0..71 is 72. A name that matches no branch leaves every list empty, so
            // the grid shows nothing.
            for (k in 0..150){                        // for 1st generation
                pokImg.add(myObject.generation.rank[k].img)
                pokName.add(myObject.generation.rank[k].name)
                pokRank.add(myObject.generation.rank[k].rank)
                pokVoice.add(myObject.generation.rank[k].voice)
                pokType1.add(myObject.generation.rank[k].type1)
                pokType2.add(myObject.generation.rank[k].type2)
                pokType3.add(myObject.generation.rank[k].type3)

            }

        } else if(PokemonDisplay.generation.equals("2nd Generation", true)){
            for (k in 0..99){                        // for 2nd generation
                pokImg.add(myObject.generation.rank[k].img)
                pokName.add(myObject.generation.rank[k].name)
                pokRank.add(myObject.generation.rank[k].rank)
                pokVoice.add(myObject.generation.rank[k].voice)
                pokType1.add(myObject.generation.rank[k].type1)
                pokType2.add(myObject.generation.rank[k].type2)
                pokType3.add(myObject.generation.rank[k].type3)
            }

        } else if(PokemonDisplay.generation.equals("3rd Generation", true)){
            for (k in 0..134){                        // for 3rd generation
                pokImg.add(myObject.generation.rank[k].img)
                pokName.add(myObject.generation.rank[k].name)
                pokRank.add(myObject.generation.rank[k].rank)
                pokVoice.add(myObject.generation.rank[k].voice)
                pokType1.add(myObject.generation.rank[k].type1)
                pokType2.add(myObject.generation.rank[k].type2)
                pokType3.add(myObject.generation.rank[k].type3)
            }

        }  else if(PokemonDisplay.generation.equals("4th Generation", true)){
            for (k in 0..106){                        // for 4th generation
                pokImg.add(myObject.generation.rank[k].img)
                pokName.add(myObject.generation.rank[k].name)
                pokRank.add(myObject.generation.rank[k].rank)
                pokVoice.add(myObject.generation.rank[k].voice)
                pokType1.add(myObject.generation.rank[k].type1)
                pokType2.add(myObject.generation.rank[k].type2)
                pokType3.add(myObject.generation.rank[k].type3)
            }

        }  else if(PokemonDisplay.generation.equals("5th Generation", true)){
            for (k in 0..155){                        // for 5th generation
                pokImg.add(myObject.generation.rank[k].img)
                pokName.add(myObject.generation.rank[k].name)
                pokRank.add(myObject.generation.rank[k].rank)
                pokVoice.add(myObject.generation.rank[k].voice)
                pokType1.add(myObject.generation.rank[k].type1)
                pokType2.add(myObject.generation.rank[k].type2)
                pokType3.add(myObject.generation.rank[k].type3)
            }

        } else if(PokemonDisplay.generation.equals("6th Generation", true)){
            for (k in 0..71){                        // for 6th generation
                pokImg.add(myObject.generation.rank[k].img)
                pokName.add(myObject.generation.rank[k].name)
                pokRank.add(myObject.generation.rank[k].rank)
                pokVoice.add(myObject.generation.rank[k].voice)
                pokType1.add(myObject.generation.rank[k].type1)
                pokType2.add(myObject.generation.rank[k].type2)
                pokType3.add(myObject.generation.rank[k].type3)
            }

        }

        // Parsing runs on the main thread within this call, so the dialog is dismissed as soon as
        // the lists are filled.
        progressDialog?.dismiss()

        // Counts the entries that matched the type so far and numbers each matching item.
        var i = 0


        // Hidden whatever the filter finds.
        findViewById<TextView>(R.id.tvNoPokemon).visibility = View.GONE

        // An entry matches when any of its three type fields equals the type. For example, if
        // entries 3 and 7 are Fire, filtering for "Fire" gives items numbered 1 and 2 and the text
        // "Total: 2". When nothing matches, the count text is never set.
        for(j in pokRank.indices) {
            if ((pokType1[j] == type)||(pokType2[j] == type)||(pokType3[j] == type)) {
                i += 1
                findViewById<TextView>(R.id.tvPokeCount).text = "Total: $i"
                list.add(PokemonCatData(pokImg[j], pokName[j], pokVoice[j], pokRank[j], i))
            } else if("All" == type){
                findViewById<TextView>(R.id.tvPokeCount).text = "Total: ${pokRank.size}"
                list.add(PokemonCatData(pokImg[j], pokName[j], pokVoice[j], pokRank[j], i))

            }
        }
        // The adapter receives the filled list once; no later code adds to it or refreshes it.
        mAdapter = PokeTypeAdapter(list, this, itemListen)
        findViewById<RecyclerView>(R.id.rvMedia).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvMedia).layoutManager = GridLayoutManager(this,3)

    }

    /**
     * Called from onCreate before the list is built; each observer is bound to this activity's
     * lifecycle.
     */
    private fun observerHit() {
        // An error ends the tap: the lock and the progress dialog are released.
        getContentViewModel.errorMessage.observe(this, Observer { erorMsg ->
            if (erorMsg != null) {
                Log.e("POKEVOICES", "Getting error while hitting the APi.")
                voiceNotFetched()
            }
        })

        // The download page fetched by getfinalUrl: its direct address is saved under pokeNAme.
        getContentViewModel.dataResponse.observe(this, Observer {
            if (it != null) {
                // Uses the link of the latest tap together with the fetched page text.
                DownloadVoice(this, pokeNAme).execute(googleLinkExtractor(pokeVoiceURL, it.string()))
            }
        })

        getContentViewModel.fileResponse.observe(this, Observer {
            if (it != null){
                try {
                    // A "fail" status triggers the token recovery below. Any other status
                    // downloads the first entry's path_location, and an empty data list throws
                    // into the catch, which ends the tap. The catch covers only this synchronous
                    // part, not the Firebase callbacks.
                    if (it.status == "fail"){
                        val database = Firebase.database
                        val myRef = database.getReference("diggiAuth")

                        // Read from the database
                        myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                val authToken = MyApplication.prefs.getString(
                                    PreferenceHelper.Key.digiAuthToken,
                                    "Bearer ABC"
                                )!!
                                // A missing Firebase value falls back to the stored token, so the
                                // two compare equal and the login branch is taken.
                                val token = dataSnapshot.getValue<String>() ?: authToken
                                // The stored token is the one the failed request used. If Firebase
                                // holds a different token, that token is adopted and the request
                                // is retried. If both are the same, that token is stale, so a
                                // fresh login is requested and its result arrives in
                                // loginResponse; once one was made for this tap, the tap ends.
                                if (authToken != token) {
                                    Log.e("POKEVOICES", "Lets see the Auth Value from Firebase:::")
                                    Log.e("POKEVOICES", "Lets see the Auth Value from header:::")
                                    // For example, with "Bearer X" stored and "Bearer Y" in
                                    // Firebase, Y is saved and the lookup is repeated. If that
                                    // fails too, Firebase still holds Y, the tokens are equal, and
                                    // a login follows.
                                    MyApplication.prefs.edit()
                                        .putString(PreferenceHelper.Key.digiAuthToken, token)
                                        .apply()
                                    extractUrlFromDiggi()
                                } else if (loginTried) {
                                    voiceNotFetched()
                                } else {
                                    // Set before the request, so a lookup that fails with the same
                                    // token after this login ends the tap instead of logging in
                                    // again.
                                    loginTried = true
                                    val  loginBody= hashMapOf<String, Any>()
                                    loginBody["force_delete_sessions"] = 0
                                    loginBody["logUsername"] = "owner@voices.example"
                                    loginBody["logUserpass"] = "YOUR_PASSWORD"
                                    loginBody["workspace"] = "ExampleWorkspace"
                                    getContentViewModel.hitDigiboxLogin("https://api.digiboxx.com/dgb_login_func/dgb_user_login_post_fn/", loginBody)
                                }
                            }

                            // A cancelled read ends the tap, so the lock does not stay set.
                            override fun onCancelled(error: DatabaseError) {
                                // Failed to read value
                                Log.w("POKEVOICES", "Failed to read DigiAuth value.", error.toException())
                                voiceNotFetched()
                            }
                        })
                    } else {
                        DownloadVoice(this, pokeNAme).execute(it.data[0].path_location)
                    }
                } catch (e: Exception) {
                    Log.e("POKEVOICES", "Exception Occurred while hitting response from DigiBoxApi: $e")
                    voiceNotFetched()
                }
            }
        })

        getContentViewModel.loginResponse.observe(this, Observer {
            if (it != null){
                try {
                    val database = Firebase.database
                    val myRef = database.getReference("diggiAuth")

                    // The new token is saved to preferences and to Firebase with the same "Bearer
                    // " prefix, so the comparison in the fileResponse observer sees the same text
                    // in both places.
                    if (it.status == "success") {
                        // Write a message to the database
                        MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, "Bearer ${it.token}").apply()
                        // The lookup is repeated only after the Firebase write succeeds.
                        myRef.setValue("Bearer ${it.token}").addOnSuccessListener {
                            extractUrlFromDiggi()
                        }
                    } else {
                        // A failed login falls back to whatever token Firebase holds and retries
                        // with it, even if that token is null. A lookup that fails again ends the
                        // tap.
                        myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                val token = dataSnapshot.getValue<String>()
                                MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, token).apply()
                                // extract URL from HTTTP call
                                extractUrlFromDiggi()
                            }

                            override fun onCancelled(error: DatabaseError) {
                                // Failed to read value
                                Log.w("POKEVOICES", "Failed to read DigiAuth value.", error.toException())
                                voiceNotFetched()
                            }
                        })
                    }


                } catch (e: Exception) {
                    Log.e("POKEVOICES", "Exception Occurred while hitting response from DigiBoxApi: $e")
                }
            }
        })
    }

    /** A voice that can't be fetched ends the tap as a failed download does (DownloadVoice). */
    private fun voiceNotFetched() {
        Toast.makeText(this, "Server is Busy!\nTry after some time..", Toast.LENGTH_LONG).show()
        progressDialog?.dismiss()
        // Clearing both flags lets taps and the back key work again.
        lockClicking = false
        disableBackPress = false
    }

    internal fun extractUrlFromDiggi() {
        // Takes the text after the first "id=" as the file id. For example, "…file-info?id=abc"
        // splits into "…file-info?" and "abc", giving file_id "abc". A link without "id=" throws
        // IndexOutOfBoundsException at idParts[1].
        val idParts: List<String> = pokeVoiceURL.split("id=")
        val lookupBody = hashMapOf<String, String>()
        lookupBody["file_id"] = idParts[1]
        lookupBody["email"] = "owner@voices.example"
        lookupBody["organization_id"] = "YOUR_ORGANIZATION_ID"
        // Reads the token on every call, so a retry started from the observers sends whatever
        // token they saved last.
        val authToken = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, "Bearer ABC")!!
        getContentViewModel.hitUrlToRectifyDigibox("https://api.digiboxx.com/dgb_asset_file_mgmt_func/dgb_file_overview_fn/", authToken, lookupBody)
    }

    /**
     * These fields are shared by every instance of this activity. progressDialog points to the
     * dialog of the most recent showPokemonsOfType call.
     */
    companion object{
        /**
         * Shared by every instance of this activity and by the observers, which show and dismiss
         * it.
         */
        var progressDialog : CustomProgressDialog? = null
        /**
         * Nullable, but onClickItem unwraps it with !!, so it must never be set to null.
         */
        var lockClicking : Boolean? = false
        /**
         * While set, onBackPressed ignores the back key.
         */
        var disableBackPress: Boolean = false
    }

    override fun onBackPressed() {
        // Only the system back key is blocked; the back button set up in showPokemonsOfType calls
        // finish directly.
        if (disableBackPress){

        } else {
            super.onBackPressed()
        }
    }

    override fun onClickItem(pokeName : String, pokeVoice : String) {       // function for click on each info
            // Taps are ignored while a download is in progress.
            if (lockClicking!!){

            } else {
                // Both fields are recorded before any download starts because extractUrlFromDiggi
                // reads pokeVoiceURL and the fileResponse observer names the saved file after
                // pokeNAme. A second tap replaces them.
                pokeVoiceURL = pokeVoice
                pokeNAme = pokeName
                // A name found in listOfFiles is played from filesDir/name with no network call
                // and no lock. MediaPlayer.create returns null when it cannot prepare the file, so
                // the ?. calls then do nothing.
                if(PokemonDisplay.listOfFiles.contains(pokeName)){
                    val path = File(this.filesDir.toString() + "/" + pokeName)
                    val mediaPlayer: MediaPlayer? = MediaPlayer.create(this, Uri.parse(path.absolutePath))
                    mediaPlayer?.start()
                    // Each player is released after it finishes, so repeated taps do not keep
                    // players alive.
                    mediaPlayer?.setOnCompletionListener { player ->
                        player.stop()
                        player.reset()
                        player.release()

                    }

                }
                else {
                    // The lock and the back-key block stay set until a download or voiceNotFetched
                    // clears them.
                    lockClicking = true
                    disableBackPress = true
                    // Reset on each tap, so every download attempt gets at most one fresh login.
                    loginTried = false
                    // Shows the companion dialog, which is the one created by the most recent
                    // showPokemonsOfType.
                    progressDialog?.show()
                    Log.e("POKEVOICES", "url to download voice: $pokeVoice")

                    // File-info links are looked up directly. Any other link goes through
                    // getfinalUrl, whose result arrives in the dataResponse observer.
                    if (pokeVoice.contains("https://app.digiboxx.com/file-info?id")) {
                        extractUrlFromDiggi()
                    } else {
                        val linkParts: List<String> = pokeVoice.split("com/")
                        try {
                            getContentViewModel.getfinalUrl(linkParts[1])
                        } catch (e: Exception){
                            // Releases the same state as voiceNotFetched, without the toast, so a
                            // bad link does not leave taps locked.
                            lockClicking = false
                            disableBackPress = false
                            progressDialog?.dismiss()
                            Log.e("POKEVOICES", "Creashed occured on selected poke URL parsing::$e")
                        }
                    }

                }
        }
    }



}
