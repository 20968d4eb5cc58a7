package obvaria.badshah.pokemonvoices

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import obvaria.badshah.pokemonvoices.activities.GenerationsList
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
import org.robolectric.shadows.util.DataSource

/** Shared set-up of the generation and voice tests (GenerationsListTest, PokemonDisplayTest, PokemonsByCatTest). */
object Voices {

    val app: Application get() = RuntimeEnvironment.getApplication()
    val docs: File get() = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!

    private val players = ArrayList<ShadowMediaPlayer>()

    /**
     * Each test is a fresh start of the app, whose MyApplication starts Koin, in one JVM: Koin is stopped before a
     * class (an earlier class may have left it started) and after each test.
     */
    fun start() {
        TestServer.start()
        stopKoin()
    }

    fun finish() = stopKoin()

    /**
     * The launcher started (it sets the app up) and what has happened when a tile opens: storage granted by the user, the
     * shared token store (Firebase) empty as a new process finds it, and media players that can play any file for a
     * minute.
     */
    fun prepare() {
        TestServer.launcher()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Firebase.database.getReference("diggiAuth").setValue(null)
        players.clear()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    /** Whether a player is playing that file (or raw resource). */
    fun playing(file: File) =
        players.any { it.state == STARTED && it.dataSource == DataSource.toDataSource(file.absolutePath) }

    fun playing(raw: Int) = players.any { it.state == STARTED && it.sourceResId == raw }

    /** Forgets the players so far, so that a later check sees only new plays. */
    fun forgetPlayers() = players.clear()

    /**
     * Generation n's data file as the first run leaves it: encrypted by GenerationsList with the key it saves; [served]
     * may change the served text first.
     */
    fun storeGeneration(n: Int, served: (String) -> String = { it }) {
        val list = GenerationsList()
        val key = list.generateSecretKey()!!
        list.saveSecretKey(key)
        val url = listOf(Urls.gen1, Urls.gen2, Urls.gen3, Urls.gen4, Urls.gen5, Urls.gen6)[n - 1]
        File(docs, "Meta\$\$%$n%**lassan((((Data)))).acc").writeBytes(list.encrypt(key, served(URL(url).readText()).toByteArray()))
    }

    /** A session at the file host, as the app stores it ("Bearer <token>"), opened with a placeholder account. */
    fun login(): String {
        val address = Urls.serve("https://api.digiboxx.com/dgb_login_func/dgb_user_login_post_fn/")
        val connection = URL(address).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use {
            it.write(("""{"logUsername":"owner@voices.example","logUserpass":"YOUR_PASSWORD",""" +
                    """"workspace":"ExampleWorkspace"}""").toByteArray())
        }
        val reply = connection.inputStream.readBytes().decodeToString()
        return "Bearer " + Regex("\"token\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
    }

    /** Opens the screen as setup() does; [created] reads it after onCreate, before the looper has run. */
    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type), created: (T) -> Unit = {}): T =
        TestServer.open(Robolectric.buildActivity(type, intent), created)

    /** The activity the screen started last, opened with the intent it sent. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        require(intent?.component?.className == type.name) { "expected ${type.simpleName}, got $intent" }
        return open(type, intent)
    }
}
