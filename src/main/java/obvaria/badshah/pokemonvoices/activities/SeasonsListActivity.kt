/*
 * Shows a two-column grid of seasons in the chosen language, built from JSON files kept encrypted
 * in the app's external documents folder. On start it does one of three things: loads the stored
 * files, re-fetches only the seasons file, or runs a nine-step chain. In that chain each
 * completion callback encrypts the finished file with an AES key kept in preferences and starts
 * the next download. When a direct download fails, onAsyncDownload asks GetContentViewModel for a
 * page, and the dataResponse observer scrapes a link from it and retries into the same target
 * file. loadData hands the stored data to JsonExtractor, whose onBuildingString callback builds
 * the adapter; episodeUrl, fileName, relativePath and deleteAndUpdate are the state these
 * callbacks share, so each step sets them before starting its download.
 */
package obvaria.badshah.pokemonvoices.activities

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.AsyncTask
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
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Random

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements
import org.koin.androidx.viewmodel.ext.android.viewModel

import obvaria.badshah.pokemonvoices.ProgressBarData
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.adapters.SeasonsAdapterEnglish
import obvaria.badshah.pokemonvoices.adapters.SeasonsAdapterHindi
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener
import obvaria.badshah.pokemonvoices.interfaces.DownloadCompleteListener
import obvaria.badshah.pokemonvoices.interfaces.ResultListener
import obvaria.badshah.pokemonvoices.interfaces.StingBuilderListener
import obvaria.badshah.pokemonvoices.models.seasonsData.SeasonsPlusEpisodesData
import obvaria.badshah.pokemonvoices.stringExtractor.JsonExtractor
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

/**
 * The activity hands itself out as the listener for downloads, progress and string building, so
 * every step of the flow returns to one of the override methods below.
 */
class SeasonsListActivity : BaseActivity(), DownloadCompleteListener, StingBuilderListener, AsyncListener, ResultListener {
    private var seasonsListLoader: ImageView ?= null
    private lateinit var stringBuilderListener : StingBuilderListener
    private var mAdapterHindi: SeasonsAdapterHindi? = null
    private var mAdapterEnglish: SeasonsAdapterEnglish? = null
    private lateinit var downloadListener: DownloadCompleteListener
    /**
     * Absolute path of the external documents folder; every downloaded file is read and rewritten
     * under it, so it must be set before encryptDownloadedFile runs.
     */
    private var relativePath = ""
    private var filesDownloadProgress: ProgressBarData?= null

    private var adapterClickEnable : Boolean ?= null
    private var languageSelected = ""
    /**
     * When true, only the seasons file is being refreshed: a finished download encrypts the 3000
     * file, and saveFile reloads the list after any write.
     */
    private var deleteAndUpdate = false

    private var circularProgresssBar: ProgressBar?= null
    private var progressTxt: TextView?= null

    /**
     * URL of the download now running; onAsyncDownload compares it with the Urls constants to
     * choose a fallback, and fileName names the file that download writes.
     */
    private var episodeUrl = ""
    private var fileName = ""
    private val getContentViewModel: GetContentViewModel by viewModel()

    companion object {
        // Kept in the companion so the running task can be reached outside this instance; only
        // updateJsonFiles, downloadJsonFiles and the response observer assign it, while chain
        // steps 1 to 8 store their tasks in SongsList.downloadTask4Songs.
        var downloadTask4Seasons: AsyncTask<String, Int, String>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seasons_list)

        window?.statusBarColor = Color.BLACK
        stringBuilderListener = this

        downloadListener = this
        // The "language" extra is required, and a missing one throws here; only "english" and
        // "hindi" lead to an adapter in onBuildingString.
        languageSelected = intent.getStringExtra ("language")!!
        relativePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        filesDownloadProgress = ProgressBarData(this)

        val directory = File(relativePath)
        // The chain writes nine files, so 9 or 10 entries here are taken to mean the data is
        // already present.
        val files: Array<File> = directory.listFiles()
        Log.e("BADSHAH", "Json Files we have downloaded?:::" + files.size)

        seasonsListLoader = this.findViewById(R.id.loading) as ImageView
        observerHit()
        deleteAndUpdate = intent.getBooleanExtra("update", false)

        progressTxt = this.findViewById(R.id.progressTxt)
        circularProgresssBar = this.findViewById(R.id.circular_progress_bar)
        Glide.with(this).load(R.drawable.source).fitCenter().into(seasonsListLoader!!)

        // nextInt(42) returns 0 to 41, so randomNo is 1 to 42; three of those 42 values force a
        // seasons refresh, roughly a 7% chance per start, even without the "update" extra.
        val randomNo = Random().nextInt(42) + 1
        Log.e("BADSHAH", "lets check the random no.: $randomNo")

        if(randomNo == 11 || randomNo == 21 || randomNo == 39){
            deleteAndUpdate = true
        }

        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.w("BADSHAH", "Premission is granted already")
            val folderAnkit = File("sdcard/PokemonVoices Download")
            if (!folderAnkit.exists()) {
                folderAnkit.mkdir()
            }
            // With 9 or 10 stored files this either refreshes the seasons file or shows the card
            // and loads the stored data; when the refresh is chosen but the 3000 file is absent,
            // neither branch runs.
            if (files.size == 9 || files.size == 10) {
                if(deleteAndUpdate) {
                    val seasonFile = File("$relativePath/Meta\$\$%3000%**lassan((((Data)))).acc")
                    if(seasonFile.exists()) {
                        updateJsonFiles()
                    }
                }else{
                    val cvWhoViewLayout = this.findViewById(R.id.cvWhoViewMe) as CardView
                    cvWhoViewLayout.visibility = View.VISIBLE
                    loadData()
                }
            }
            else {
                    // A full chain is not an update, so its last step encrypts 3002, not 3000.
                    deleteAndUpdate = false
                    progressTxt!!.text = "0%"
                    circularProgresssBar!!.visibility = View.VISIBLE
                    progressTxt!!.visibility = View.VISIBLE
                    // A fresh key is stored before the first download, so every file of the new
                    // chain is encrypted with it when getSecretKey reads it back at each step.
                    saveSecretKey(generateSecretKey()!!)
                    downloadJsonFiles()
            }
        } else {
            Log.w("BADSHAH", "Premission is revoked and need to grant")
            // Request code 105 makes onRequestPermissionsResult repeat the file-count check once
            // access is granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),105)
        }
        val cvWhoViewLayout = this.findViewById(R.id.cvWhoViewMe) as CardView
        // Tapping the card restarts this screen with "update" set to true, so the next onCreate
        // refreshes the seasons file instead of only showing stored data; the zero transitions
        // suppress the animation both ways.
        cvWhoViewLayout.setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
            val intent = intent
            intent.putExtra("update", true)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    private fun observerHit() {
        getContentViewModel.errorMessage.observe(this, ErrorLogObserver)
        // Fires after onAsyncDownload has asked the view model for a fallback page. The response
        // is parsed as HTML, and only a page holding an aria-label attribute leads to a retry; any
        // other page ends the chain at this step.
        getContentViewModel.dataResponse.observe(this, Observer {
            if (it != null) {
                Log.e("BADSHAH", "Success Response: $it")
                val doc: Document = Jsoup.parse(it.string())
                doc.body().data()
                val allElements: Elements = doc.body().allElements
                val elementsHtml = allElements.toString()
                if (elementsHtml.contains("aria-label=")) {
                    val hrefParts =
                        doc.body().getElementsByAttribute("aria-label").toString()
                            .split("href=\"".toRegex()).toTypedArray()
                    // This takes the href of the first aria-label element. For `<a aria-label="x"
                    // href="u">` the split gives hrefParts[1] = `u">...`, and the second split
                    // leaves "u".
                    val finalUrl = hrefParts[1].split("\"".toRegex()).toTypedArray()[0]
                    Log.e("BADSHAH", "finalUrl: $finalUrl")
                    // The retry writes to the fileName of the failed step, so onJsonFileDownload
                    // later encrypts the same path a direct download would have used.
                    downloadTask4Seasons = JsonDownloader(
                        fileName,
                        this,
                        downloadListener,
                        this
                    )
                    downloadTask4Seasons!!.execute(finalUrl)
                }
            }
        })

    }

    /**
     * Refreshes only the seasons file into the 3000 name, using the key already in preferences;
     * when onJsonFileDownload reports it as downloaded, deleteAndUpdate routes it to encryption of
     * that file, and saveFile then reloads the list.
     */
    private fun updateJsonFiles(){
        MyApplication.updateFor = "season"
        relativePath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        downloadListener = this
        Toast.makeText(this, "Updating..", Toast.LENGTH_LONG).show()
        downloadTask4Seasons = JsonDownloader(
            "Meta$$%3000%**lassan((((Data)))).acc",
            this,
            downloadListener,
            this
        )
        episodeUrl = Urls.seasonsUrl
        fileName = "Meta$$%3000%**lassan((((Data)))).acc"
        downloadTask4Seasons!!.execute(Urls.seasonsUrl)
    }

    //This will load the data from json Files into String builder
    private fun loadData() {
        // Hides the progress ring before the list is built; the change is posted through
        // runOnUiThread because saveFile, encryptDownloadedFile and onAsyncDownload all reach this
        // method.
        if (circularProgresssBar!!.visibility == View.VISIBLE) {
            runOnUiThread {
                progressTxt!!.visibility = View.GONE
                circularProgresssBar!!.visibility = View.GONE
            }
        }
        // JsonExtractor reads the stored "Seasons" data and reports the text through
        // onBuildingString; any exception it throws here is only logged.
        val stringExtratctor = JsonExtractor(this, stringBuilderListener)
        try {
            stringExtratctor.startExtracting("Seasons")
        } catch (e: Exception) {
            Log.e("BADSHAH", "BigTest Exception: $e")
        }
    }

    private fun setupRecyclerView(): RecyclerView {
        val rv4Seasons = findViewById<RecyclerView>(R.id.rv_4_seasons)
        rv4Seasons.apply {
            // Two columns; the adapter follows languageSelected, so any language other than
            // "hindi" uses mAdapterEnglish, which stays null unless onBuildingString created it.
            layoutManager = GridLayoutManager(rv4Seasons.context, 2)
            adapter = if (languageSelected == "hindi") {
                mAdapterHindi
            } else {
                mAdapterEnglish
            }
            layoutAnimation =  AnimationUtils.loadLayoutAnimation(rv4Seasons.context, R.anim.layout_animation_from_bottom)
            adapter?.notifyDataSetChanged()
            scheduleLayoutAnimation()
        }
        return rv4Seasons
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Passes 0 to doTheMagic, the same call that receives 12 up to 100 as the chain advances.
        filesDownloadProgress?.doTheMagic(0)
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Code 104 is not requested in this class; on a grant it only creates the folder and shows
        // a toast.
        if(requestCode == 104){
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.w("BADSHAH", "yay permission granted from User")
                val folderAnkit = File("sdcard/PokemonVoices Download")
                if (!folderAnkit.exists()) {
                    folderAnkit.mkdir()
                }
                Toast.makeText(this, "Good to Go!\nNow you can Access.", Toast.LENGTH_LONG).show()
            }
        } else if(requestCode == 105) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.w("BADSHAH", "yay permission granted from User")
                val folderAnkit = File("sdcard/PokemonVoices Download")
                if (!folderAnkit.exists()) {
                    folderAnkit.mkdir()
                }
                val relativePath =
                    getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
                val directory = File(relativePath)
                val files: Array<File> = directory.listFiles()

                // Code 105 comes from onCreate; this repeats the 9-or-10 file test but always
                // loads stored data, with neither the random nor the "update" refresh.
                if ((files.size == 9 || files.size == 10)) {
                    loadData()
                }
                else {
                            deleteAndUpdate = false
                            progressTxt!!.text = "0%"
                            circularProgresssBar!!.visibility = View.VISIBLE
                            progressTxt!!.visibility = View.VISIBLE
                            saveSecretKey(generateSecretKey()!!)
                            downloadJsonFiles()
                }
            }
        }
    }

    /**
     * Step 1 of the chain. Each later step comes from onJsonFileDownload, encrypting the previous
     * file and starting the next: gen1 to gen6 into names 1 to 6, then seasonsUrl into 3000,
     * themesUrl into 3001 and moviesUrl into 3002.
     */
    fun downloadJsonFiles(){
        relativePath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        // A new chain starts at step 1, whatever an earlier chain left in the counter.
        MyApplication.count = 0
        downloadListener = this
        Toast.makeText(this, "Initializing..", Toast.LENGTH_LONG).show()
        downloadTask4Seasons = JsonDownloader(
            "Meta$$%1%**lassan((((Data)))).acc",
            this,
            downloadListener,
            this
        )
        episodeUrl = Urls.gen1
        fileName = "Meta$$%1%**lassan((((Data)))).acc"
        downloadTask4Seasons!!.execute(Urls.gen1)
    }

    /**
     * With downloaded false, count is the step that just finished. For count 3, for example,
     * progress moves to 58, file 3 is encrypted and gen4 starts into file 4. A true flag is taken
     * as the last file: 3000 for a refresh, 3002 for a full chain.
     */
    override fun onJsonFileDownload(downloaded: Boolean, count: Int) {
        if(downloaded) {
            if (deleteAndUpdate){
                encryptDownloadedFile("Meta\$\$%3000%**lassan((((Data)))).acc")
            } else {
                filesDownloadProgress?.doTheMagic (100)
                encryptDownloadedFile("Meta\$\$%3002%**lassan((((Data)))).acc")
            }
        }
        else{
            when (count) {
                1 -> {
                    filesDownloadProgress?.doTheMagic (12)
                    encryptDownloadedFile("Meta\$\$%1%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader(
                        "Meta\$\$%2%**lassan((((Data)))).acc",
                        this,
                        downloadListener,
                        this
                    )
                    episodeUrl = Urls.gen2
                    fileName = "Meta\$\$%2%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.gen2)
                }
                2 -> {
                    filesDownloadProgress?.doTheMagic (38)
                    encryptDownloadedFile("Meta\$\$%2%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader(
                        "Meta\$\$%3%**lassan((((Data)))).acc",
                        this,
                        downloadListener,
                        this
                    )
                    episodeUrl = Urls.gen3
                    fileName = "Meta\$\$%3%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.gen3)
                }
                3 -> {
                    filesDownloadProgress?.doTheMagic (58)
                    encryptDownloadedFile("Meta\$\$%3%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader(
                        "Meta\$\$%4%**lassan((((Data)))).acc",
                        this,
                        downloadListener,
                        this
                    )
                    episodeUrl = Urls.gen4
                    fileName = "Meta\$\$%4%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.gen4)
                }
                4 -> {
                    filesDownloadProgress?.doTheMagic (70)
                    encryptDownloadedFile("Meta\$\$%4%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader(
                        "Meta\$\$%5%**lassan((((Data)))).acc",
                        this,
                        downloadListener,
                        this
                    )
                    episodeUrl = Urls.gen5
                    fileName = "Meta\$\$%5%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.gen5)
                }
                5 -> {
                    filesDownloadProgress?.doTheMagic (84)
                    encryptDownloadedFile("Meta\$\$%5%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%6%**lassan((((Data)))).acc",
                            this,
                            downloadListener,
                            this
                        )
                    episodeUrl = Urls.gen6
                    fileName = "Meta\$\$%6%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.gen6)
                }
                6 -> {
                    filesDownloadProgress?.doTheMagic (93)
                    encryptDownloadedFile("Meta\$\$%6%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%3000%**lassan((((Data)))).acc",
                            this,
                            downloadListener,
                            this
                        )
                    episodeUrl = Urls.seasonsUrl
                    fileName = "Meta\$\$%3000%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.seasonsUrl)
                }
                7 -> {
                    filesDownloadProgress?.doTheMagic (98)
                    encryptDownloadedFile("Meta\$\$%3000%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs = JsonDownloader(
                        "Meta\$\$%3001%**lassan((((Data)))).acc",
                        this,
                        downloadListener,
                        this
                    )
                    // onAsyncDownload compares against the same Urls constant.
                    episodeUrl = Urls.themesUrl
                    fileName = "Meta\$\$%3001%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.themesUrl)
                }
                8 -> {
                    // In a full chain, encrypting file 3001 is where saveFile first builds the
                    // list, while file 3002 is still downloading; this step sets no progress
                    // value, so 98 stays until 100.
                    encryptDownloadedFile("Meta\$\$%3001%**lassan((((Data)))).acc")
                    SongsList.downloadTask4Songs =
                        JsonDownloader(
                            "Meta\$\$%3002%**lassan((((Data)))).acc",
                            this,
                            downloadListener,
                            this
                        )
                    episodeUrl = Urls.moviesUrl
                    fileName = "Meta\$\$%3002%**lassan((((Data)))).acc"
                    SongsList.downloadTask4Songs!!.execute(Urls.moviesUrl)

                }
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun generateSecretKey(): SecretKey? {
        // A 128-bit AES key drawn from a SecureRandom source.
        val keyGenerator = KeyGenerator.getInstance("AES")
        val secureRandom = SecureRandom()
        keyGenerator.init(128, secureRandom)
        return keyGenerator.generateKey()
    }

    fun saveSecretKey(secretKey: SecretKey): String {
        // Base64 without line breaks, stored under specialKey; getSecretKey decodes the same
        // format, so the two must change together.
        val secretKeyString = Base64.encodeToString(secretKey.encoded, Base64.NO_WRAP)
        val preferenceHelper = MyApplication.prefs
        preferenceHelper.edit().putString(PreferenceHelper.Key.specialKey, secretKeyString).apply()
        return secretKeyString
    }

    @Throws(IOException::class)
    fun readFile(filePath: String): ByteArray {
        val file = File(filePath)
        val buffer = file.readBytes()
        val iS = BufferedInputStream(FileInputStream(file))
        iS.read(buffer)
        iS.close()
        return buffer
    }

    @Throws(IOException::class)
    fun saveFile(fileData: ByteArray, path: String) {
        val fileToSave = File(path)
        val bytesStream = BufferedOutputStream(FileOutputStream(fileToSave, false))
        bytesStream.write(fileData)
        bytesStream.flush()
        bytesStream.close()
        Log.e("BADSHAH", "Encrypted file saved.")
        if(deleteAndUpdate){
            loadData()
        } else {
            if (path.contains( "Meta\$\$%3001%**lassan((((Data)))).acc")) {
                loadData()
            }
        }

    }

    @Throws(Exception::class)
    fun encrypt(yourKey: SecretKey, fileData: ByteArray): ByteArray {
        val secretKey: SecretKey = SecretKeySpec(yourKey.encoded, 0, yourKey.encoded.size, "AES")
        val cipher = Cipher.getInstance("AES", "BC")
        val zeroIvForEncoderDecoder = ByteArray(cipher.blockSize)
        val initForEncryption = IvParameterSpec(zeroIvForEncoderDecoder)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, initForEncryption)
        return cipher.doFinal(fileData)
    }

    /**
     * On a failure the file at that path stays as it was, and the list is still loaded where
     * saveFile would have loaded it.
     */
    fun encryptDownloadedFile(fileName: String) {
        try {
            // Encryption happens in place under relativePath, so the file must still hold the
            // plain download when this runs.
            val path = ("$relativePath/$fileName")
            val readFile = readFile(path)
            saveFile(encrypt(getSecretKey(), readFile), path)
        } catch (e: Exception) {
            Log.e("BADSHAH", "$e")
            if (deleteAndUpdate || fileName.contains("Meta\$\$%3001%**lassan((((Data)))).acc")) {
                loadData()
            }
        }
    }

    @Throws(Exception::class)
    private fun getSecretKey(): SecretKey {
        val preferenceHelper = MyApplication.prefs
        val secretKeyString = preferenceHelper.getString(PreferenceHelper.Key.specialKey, "")
        return if (secretKeyString.isNullOrEmpty()) {
            val secretKey = generateSecretKey()!!
            saveSecretKey(secretKey)
            secretKey
        } else {
            val stringKey = Base64.decode(secretKeyString, Base64.NO_WRAP)
            SecretKeySpec(stringKey, 0, stringKey.size, "AES")
        }
    }

    override fun onBuildingString(builder: String, generation: String) {
        // builder must be the text of a JSON object, or JSONObject throws out of this callback;
        // Gson then maps it to SeasonsPlusEpisodesData.
        val seasonsJson = JSONObject(builder)
        val gson = GsonBuilder().create()
        val seasonModel = gson.fromJson(seasonsJson.toString(), SeasonsPlusEpisodesData::class.java)
        if (languageSelected == "english") {
            val seasonsList = seasonModel.seasonsData.seasonEnglish
            mAdapterEnglish = SeasonsAdapterEnglish(seasonsList, this, seasonsListLoader!!, languageSelected)
        }
        else if (languageSelected == "hindi") {
            val seasonsList = seasonModel.seasonsData.seasonHindi
            mAdapterHindi = SeasonsAdapterHindi(seasonsList, this, seasonsListLoader!!, languageSelected)
        }
        setupRecyclerView()

        // The grid is made visible only when this animation ends.
        val animation = AnimationUtils.loadAnimation(this, R.anim.bottom__2_top)
        findViewById<RecyclerView>(R.id.rv_4_seasons)?.animation = animation
        animation?.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}
            override fun onAnimationEnd(p0: Animation?) {
                findViewById<RecyclerView>(R.id.rv_4_seasons)?.visibility = View.VISIBLE
            }
            override fun onAnimationRepeat(p0: Animation?) {}
        })
    }

    /**
     * A "fail" with fileLength "-1" retries through the view model. Each known URL maps to its own
     * path, and the answer comes back through the dataResponse observer.
     */
    override fun onAsyncDownload(downloadStatus: String, downloadedProgress: Int, fileLength: String) {
        // "complete" takes no action here; the next step of the chain is started from
        // onJsonFileDownload.
        when (downloadStatus) {
            "complete" -> {
            }
            "fail" -> if (fileLength == "-1") {
                if(episodeUrl.contains("https://photos.app.goo")){
                    getContentViewModel.getfinalUrl(episodeUrl)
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
                } else if (episodeUrl == Urls.themesUrl){
                    getContentViewModel.getfinalUrl(Urls.mediafire_themesUrl)
                } else{
                    val stringToCom = episodeUrl.split("com/").toTypedArray()
                    Log.e("BADSHAH", "Got Fail on Direct Attempt And ready to hit the API..")
                    getContentViewModel.getfinalUrl(stringToCom[1])
                }
            }
            // Reported from the download thread; the list is built on the main thread.
            "exception" -> runOnUiThread { loadData() }
        }
    }

    override fun onResultGot(progress: Int, complete: Boolean) {
        // The bar gets the value directly, while the text change is posted to the main looper.
        circularProgresssBar!!.progress = progress
        Handler(Looper.getMainLooper()).post {
            progressTxt!!.text = "$progress%"
        }
    }
}
