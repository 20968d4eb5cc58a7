/*
 * Robolectric tests of PokemonsByCat, the list opened by PokemonDisplay's type, weakness and all
 * chips, and of taps on its rows. A tap plays a saved voice, or fetches one and saves it,
 * including generation 2 voices that sit behind a download page. Other taps hit a rejected login
 * or a missing page. Each list test first taps a creature on PokemonDisplay. chip then reuses that
 * same activity controller, pausing and resuming it before each chip tap. lockClicking and
 * disableBackPress are static on PokemonsByCat and outlive an activity, so setUp clears both
 * before every test.
 */
package obvaria.badshah.pokemonvoices

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.io.File
import java.time.Duration
import obvaria.badshah.pokemonvoices.Voices.app
import obvaria.badshah.pokemonvoices.activities.PokemonDetails
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay
import obvaria.badshah.pokemonvoices.activities.PokemonsByCat
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PokemonsByCatTest {

    companion object {
        @BeforeClass @JvmStatic
        fun start() = Voices.start()
    }

    private val saved get() = File(app.filesDir, "Creature 1-1")

    @Before
    fun setUp() {
        Voices.prepare()
        Voices.storeGeneration(1)
        PokemonsByCat.lockClicking = false
        PokemonsByCat.disableBackPress = false
    }

    @After
    fun tearDown() = Voices.finish()

    /**
     * lazy, and JUnit builds a new test instance per test, so one controller is made per test and
     * shared by tappedFirstCreature and chip; chip has to pause and resume this same activity.
     */
    private val displayScreen by lazy {
        Robolectric.buildActivity(PokemonDisplay::class.java,
            Intent(app, PokemonDisplay::class.java).putExtra("generation", "1st Generation"))
    }

    /** PokemonDisplay with the first creature tapped; its voice is played, saved or fetched. */
    private fun tappedFirstCreature(): PokemonDisplay {
        val screen = displayScreen.setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.vpPokemon)
        assertTrue(TestServer.runUntil { pager.childCount > 0 && PokemonDetails.lockViewClicking == false })
        pager.getChildAt(0).performClick()
        // 30 leaves room for a fetch when the test wrote no saved voice.
        assertTrue(TestServer.runUntil(30) { Voices.playing(saved) })
        return screen
    }

    /** Taps that chip of PokemonDisplay and opens the list it starts. */
    private fun chip(screen: PokemonDisplay, id: Int): PokemonsByCat {
        displayScreen.pause().resume() // back on PokemonDisplay, as from the list a chip opened before
        screen.findViewById<View>(id).performClick()
        return Voices.follow(screen, PokemonsByCat::class.java)
    }

    private fun text(screen: PokemonsByCat, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun grid(screen: PokemonsByCat) = screen.findViewById<RecyclerView>(R.id.rvMedia)

    @Test
    fun aTypeChipListsTheCreaturesOfThatTypeWithTheirCount() {
        saved.writeText("saved")
        val list = chip(tappedFirstCreature(), R.id.clType1)
        // The chip's type goes in the "type" extra, and the list's title is that name followed by
        // " Type".
        assertEquals("Flying", list.intent.getStringExtra("type"))
        assertEquals("Flying Type", text(list, R.id.tvTitle))
        // Stub data: creature i is of types TYPES[i % 6] and TYPES[(i + 1) % 6]; Flying is i % 6 == 1 or 0.
        assertEquals("Total: 51", text(list, R.id.tvPokeCount))
        assertEquals(51, grid(list).adapter!!.itemCount)
        val second = grid(list).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("6", second.findViewById<TextView>(R.id.pokeRank).text.toString())
    }

    @Test
    fun theListFiltersByTheWeaknessChipsTypeOrTakesAllAndTheChipsOfAFetchedVoiceOpenItToo() {
        // No file is written first, so the first creature's voice is fetched here.
        val screen = tappedFirstCreature()
        // Fetched: the chips are those set after the download.
        val fire = chip(screen, R.id.clWeakness1)
        assertEquals("Fire Type", text(fire, R.id.tvTitle))
        assertEquals("Total: 50", text(fire, R.id.tvPokeCount))
        // chip pauses and resumes the same display before every tap, so three lists open in turn
        // from one PokemonDisplay.
        val all = chip(screen, R.id.clAllPokemons)
        assertEquals("Total: 151", text(all, R.id.tvPokeCount))
        assertEquals(151, grid(all).adapter!!.itemCount)
        val flying = chip(screen, R.id.clType1)
        assertEquals(51, grid(flying).adapter!!.itemCount)
    }

    @Test
    fun tappingACreatureThereFetchesSavesAndPlaysItsVoiceOrPlaysTheSavedOne() {
        saved.writeText("saved")
        val list = chip(tappedFirstCreature(), R.id.clType1)
        val rows = grid(list)
        // The result is not asserted; if row 1 is never laid out, the !! below fails instead.
        TestServer.runUntil(1) { rows.findViewHolderForAdapterPosition(1) != null }

        Voices.forgetPlayers()
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(Voices.playing(saved))

        // Row 1 is rank 6, which has no saved file, so its voice is fetched and saved as "Creature
        // 1-6", and its name is added to PokemonDisplay.listOfFiles.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val fetched = File(app.filesDir, "Creature 1-6")
        assertTrue(TestServer.runUntil(30) { Voices.playing(fetched) })
        assertEquals(File("stubs/data/files/voice.wav").length(), fetched.length())
        assertTrue(PokemonDisplay.listOfFiles.contains("Creature 1-6"))
    }

    @Test
    fun aVoiceBehindADownloadPageIsSavedUnderTheCreaturesNameAndPlayedOnEitherScreenAndTheLockIsReleased() {
        Voices.storeGeneration(2) // stub data: generation 2's voices are on a download page
        val display = Voices.open(PokemonDisplay::class.java,
            Intent(app, PokemonDisplay::class.java).putExtra("generation", "2nd Generation"))
        val pager = display.findViewById<ViewPager>(R.id.vpPokemon)
        assertTrue(TestServer.runUntil { pager.childCount > 0 && PokemonDetails.lockViewClicking == false })
        pager.getChildAt(0).performClick()
        // Both saved voices must equal the served bytes, so what is saved is the file behind the
        // download page, not the page itself.
        val served = File("stubs/data/files/voice.wav").readBytes()
        val first = File(app.filesDir, "Creature 2-1")
        assertTrue(TestServer.runUntil(30) { Voices.playing(first) })
        assertArrayEquals(served, first.readBytes())

        display.findViewById<View>(R.id.clAllPokemons).performClick()
        // The all chip lists the whole generation in rank order, so row 1 is creature 2-2.
        val rows = grid(Voices.follow(display, PokemonsByCat::class.java))
        TestServer.runUntil(1) { rows.findViewHolderForAdapterPosition(1) != null }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Read right after the tap, before any server run, so it shows the lock is taken at once.
        assertTrue(PokemonsByCat.lockClicking!!)
        val second = File(app.filesDir, "Creature 2-2")
        assertTrue(TestServer.runUntil(30) { Voices.playing(second) })
        assertArrayEquals(served, second.readBytes())
        // The lock and the back block stay set while the voice plays and are released only once it
        // ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) // the voice plays to its end
        assertFalse(PokemonsByCat.lockClicking!!)
        assertFalse(PokemonsByCat.disableBackPress)
    }

    @Test
    fun aRejectedLoginEndsTheTapAndGivesTheListBack() {
        saved.writeText("saved")
        val rows = grid(chip(tappedFirstCreature(), R.id.clType1))
        TestServer.runUntil(1) { rows.findViewHolderForAdapterPosition(1) != null }
        TestServer.withoutAccounts {
            rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            // The lock is first seen as true, so the later false shows it was released, not that
            // the tap never took.
            assertTrue(PokemonsByCat.lockClicking!!)
            assertTrue(TestServer.runUntil(30) { PokemonsByCat.lockClicking == false })
        }
        assertFalse(PokemonsByCat.disableBackPress)
        // progressDialog is static too, and it must be hidden after the failure.
        assertFalse(PokemonsByCat.progressDialog!!.isShowing)
        // Row 1 is creature 1-6 (see the Flying count), and no file for it may be left behind.
        assertFalse(File(app.filesDir, "Creature 1-6").exists())
    }

    @Test
    fun aVoiceWhoseDownloadPageIsGoneEndsTheTapOnEitherScreen() {
        // String.replace changes every occurrence, so the download page link of each generation 2
        // voice is broken.
        Voices.storeGeneration(2) { it.replace("/file/voice/voice.wav/file", "/gone") }
        // With this file saved, the second page plays from disk, and its chips can open the list
        // even though the links are broken.
        File(app.filesDir, "Creature 2-2").writeText("saved")
        val display = Voices.open(PokemonDisplay::class.java,
            Intent(app, PokemonDisplay::class.java).putExtra("generation", "2nd Generation"))
        val pager = display.findViewById<ViewPager>(R.id.vpPokemon)
        assertTrue(TestServer.runUntil { pager.childCount > 0 && PokemonDetails.lockViewClicking == false })
        pager.getChildAt(0).performClick()
        // The first page has no saved file, so its tap follows the broken link; the lock is taken
        // at once, then released, and the pager is not left fake-dragging.
        assertTrue(PokemonDetails.lockViewClicking!!)
        assertTrue(TestServer.runUntil { PokemonDetails.lockViewClicking == false })
        assertFalse(pager.isFakeDragging)

        pager.getChildAt(1).performClick() // a saved voice: its chips open the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        display.findViewById<View>(R.id.clAllPokemons).performClick()
        val rows = grid(Voices.follow(display, PokemonsByCat::class.java))
        TestServer.runUntil(1) { rows.findViewHolderForAdapterPosition(0) != null }
        // Row 0 is creature 2-1, whose page is gone, so the list's lock and back block must be
        // released too.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(PokemonsByCat.lockClicking!!)
        assertTrue(TestServer.runUntil { PokemonsByCat.lockClicking == false })
        assertFalse(PokemonsByCat.disableBackPress)
    }
}
