/*
 * Exercises GenerationsList's first-run download, its shortcut on later runs, the file-count gate,
 * card taps and its AES helpers. Voices.start runs once per class, and prepare and finish run
 * around each test. docs is the folder that holds the data files, and names and urls pair each
 * file name with its source address by index. Files on disk are stored encrypted under a key kept
 * in prefs as specialKey. decrypt reads that key back and runs JsonExtractor, so stored bytes can
 * be compared with what the server sends.
 */
package obvaria.badshah.pokemonvoices

import android.util.Base64
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.net.URL
import javax.crypto.spec.SecretKeySpec
import obvaria.badshah.pokemonvoices.Voices.app
import obvaria.badshah.pokemonvoices.Voices.docs
import obvaria.badshah.pokemonvoices.activities.GenerationsList
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.interfaces.StingBuilderListener
import obvaria.badshah.pokemonvoices.stringExtractor.JsonExtractor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GenerationsListTest {

    /**
     * Nine file names in a fixed order; names[i] is the file fetched from urls[i], so both lists
     * must keep the same length and order.
     */
    private val names = (listOf(1, 2, 3, 4, 5, 6, 3000, 3001, 3002)).map { "Meta\$\$%$it%**lassan((((Data)))).acc" }
    /**
     * A getter, so the Urls fields are read each time the list is used rather than once when the
     * test instance is built.
     */
    private val urls get() = listOf(Urls.gen1, Urls.gen2, Urls.gen3, Urls.gen4, Urls.gen5, Urls.gen6, Urls.seasonsUrl,
        Urls.themesUrl, Urls.moviesUrl)

    companion object {
        @BeforeClass @JvmStatic
        fun start() = Voices.start()
    }

    @Before
    fun setUp() = Voices.prepare()

    @After
    fun tearDown() = Voices.finish()

    /**
     * Returns null while no key has been saved.
     */
    private fun savedKey() = MyApplication.prefs.getString(PreferenceHelper.Key.specialKey, null)

    /**
     * Decodes the saved Base64 key into an AES key spec. The listener is left empty because only
     * the returned bytes are compared.
     */
    private fun decrypt(file: File): ByteArray {
        val key = Base64.decode(savedKey(), Base64.NO_WRAP)
        return JsonExtractor(app, object : StingBuilderListener {
            override fun onBuildingString(builder: String, generation: String) {}
        }).decrypt(SecretKeySpec(key, "AES"), file.readBytes())
    }

    /**
     * Zero-length files: the later-run tests show that the list still comes up with eight cards
     * when only these empty files exist.
     */
    private fun nineEmptyFiles() = names.forEach { File(docs, it).writeText("") }

    private fun rows(screen: GenerationsList) = screen.findViewById<RecyclerView>(R.id.rv_4_generation)

    private fun bar(screen: GenerationsList) = screen.findViewById<ProgressBar>(R.id.progressBarGeneration)

    @Test
    fun firstRunDownloadsTheNineFilesEncryptsThemAndListsTheGenerations() {
        // Generation 3's address sends no length (stubs/data/nolength.txt): it has to come through its download page.
        assertEquals(-1, URL(Urls.gen3).openConnection().contentLength)

        // The bar is read before the looper runs: the chain may end within setup().
        val screen = Voices.open(GenerationsList::class.java) { assertEquals(View.VISIBLE, bar(it).visibility) }

        // Allows up to 60 for all nine files, eight cards and a full bar; the nine files yield
        // eight generation cards.
        assertTrue(TestServer.runUntil(60) {
            docs.list()!!.size == 9 && rows(screen).adapter!!.itemCount == 8 && bar(screen).progress == 100
        })
        for (i in names.indices) {
            val served = URL(urls[i]).readBytes()
            val stored = File(docs, names[i]).readBytes()
            // Each stored file must differ from the served bytes, proving it was encrypted, yet
            // decrypt back to them exactly.
            assertFalse(names[i], stored.contentEquals(served))
            assertArrayEquals(names[i], served, decrypt(File(docs, names[i])))
        }
        assertEquals(View.GONE, bar(screen).visibility)
        assertEquals(View.VISIBLE, rows(screen).visibility)
        assertEquals("1st Generation", rows(screen).getChildAt(0).findViewById<TextView>(R.id.gCount).text.toString())
    }

    @Test
    fun laterRunListsTheGenerationsAtOnceFromTheNineFiles() {
        nineEmptyFiles()
        // Any saved value works here. It is only compared afterwards to show that no new key was
        // generated.
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.specialKey, "kept").apply()

        val screen = Voices.open(GenerationsList::class.java)
        assertEquals(8, rows(screen).adapter!!.itemCount)
        assertEquals(View.GONE, screen.findViewById<ProgressBar>(R.id.progressBarGeneration).visibility)
        assertEquals("kept", savedKey())
        // A condition that never holds makes runUntil wait its whole limit, giving a stray
        // download time to overwrite the empty files before they are checked.
        TestServer.runUntil(2) { false }
        assertTrue(names.all { File(docs, it).length() == 0L })
    }

    @Test
    fun dataGateListsWithTenFilesAndDownloadsAgainWithEight() {
        nineEmptyFiles()
        // A tenth file, eblubia.json, joins the nine; with ten files the list opens at once and
        // the saved key is kept.
        File(docs, "eblubia.json").writeText("{}")
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.specialKey, "kept").apply()
        assertEquals(8, rows(Voices.open(GenerationsList::class.java)).adapter!!.itemCount)
        assertEquals("kept", savedKey())

        File(docs, "eblubia.json").delete()
        // Removing the extra file and the movies file leaves eight. That sends the screen back to
        // downloading: the bar shows, a new key replaces "kept", and the movies file is fetched
        // again.
        File(docs, names[8]).delete()
        Voices.open(GenerationsList::class.java) { assertEquals(View.VISIBLE, bar(it).visibility) }
        assertNotEquals("kept", savedKey())
        val movies = File(docs, names[8])
        // The rewritten file must be non-empty with a length that is a multiple of 16, the AES
        // block size.
        assertTrue(TestServer.runUntil(60) { movies.length() > 0 && movies.length() % 16 == 0L })
    }

    @Test
    fun aLockedCardShowsItsMessageAnOpenOneIsCaughtOnTheFirstTapAndOpensItsGenerationOnTheSecond() {
        nineEmptyFiles()
        val screen = Voices.open(GenerationsList::class.java)
        // Cards ignore taps until adapterClickingEnable turns true.
        assertTrue(TestServer.runUntil { GenerationsList.adapterClickingEnable == true })
        val list = rows(screen)
        // RecyclerView binds only rows on screen, so this scrolls to the position and waits for
        // its holder before returning the card.
        val card = { position: Int ->
            list.scrollToPosition(position)
            TestServer.runUntil(2) { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        // The card at position 6 is locked: a tap only shows a toast and starts nothing.
        card(6).performClick()
        assertEquals("will available soon..", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(screen).nextStartedActivity)

        val first = card(0)
        val banner = first.findViewById<View>(R.id.Banner)
        // An unopened card's banner starts dimmed at 0.3. The first tap lights it to 1 and plays
        // the caught sound without leaving the screen.
        assertEquals(0.3f, banner.alpha)
        first.performClick()
        assertEquals(1f, banner.alpha)
        assertTrue(Voices.playing(R.raw.pokemon_caught))
        assertEquals(null, shadowOf(screen).nextStartedActivity)

        // The second tap on the same card opens PokemonDisplay with that card's generation title.
        first.performClick()
        val display = Voices.follow(screen, PokemonDisplay::class.java)
        assertEquals("1st Generation", display.intent.getStringExtra("generation"))
    }

    @Test
    fun aFileEncryptedWithTheSavedKeyDecryptsOnlyWithThatKey() {
        // Built directly rather than through Robolectric, only to reach its key and cipher
        // helpers.
        val list = GenerationsList()
        val plain = """{"generation":{"rank":[]}}""".toByteArray()
        list.saveSecretKey(list.generateSecretKey()!!)
        val enc = list.encrypt(SecretKeySpec(Base64.decode(savedKey(), Base64.NO_WRAP), "AES"), plain)
        val file = File(docs, names[0]).apply { writeBytes(enc) }
        assertFalse(enc.contentEquals(plain))
        assertArrayEquals(plain, decrypt(file))

        list.saveSecretKey(list.generateSecretKey()!!)
        // After a fresh key replaces the saved one, decryption must either throw or give different
        // bytes; runCatching treats both as a mismatch.
        assertTrue(runCatching { decrypt(file) }.getOrNull()?.contentEquals(plain) != true)
    }
}
