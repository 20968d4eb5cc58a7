/*
 * Robolectric tests of the PokemonDisplay pager for generation 1. Pages are built from stored
 * data. A tap plays a voice already saved under app files, or fetches one over the stubbed server
 * and saves it, and a rejected login gives the pager back. Voices.start runs once for the class,
 * and each test is wrapped in Voices.prepare with storeGeneration(1) and Voices.finish. Every tap
 * first goes through firstPage, which waits until the pager has children and
 * PokemonDetails.lockViewClicking reads false. shared reads back the token held at the diggiAuth
 * Firebase reference.
 */
package obvaria.badshah.pokemonvoices

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import java.io.File
import java.io.IOException
import java.time.Duration
import obvaria.badshah.pokemonvoices.Voices.app
import obvaria.badshah.pokemonvoices.activities.PokemonDetails
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PokemonDisplayTest {

    companion object {
        @BeforeClass @JvmStatic
        fun start() = Voices.start()
    }

    /**
     * A getter, so the File is built from the running test's application each time it is read; the
     * first creature's tap is checked against this name.
     */
    private val voice get() = File(app.filesDir, "Creature 1-1")

    @Before
    fun setUp() {
        Voices.prepare()
        // Tests needing altered data call storeGeneration again with a transform of the stored
        // text, which replaces this default.
        Voices.storeGeneration(1)
    }

    @After
    fun tearDown() = Voices.finish()

    private fun display(): PokemonDisplay = Voices.open(PokemonDisplay::class.java,
        Intent(app, PokemonDisplay::class.java).putExtra("generation", "1st Generation"))

    /** The first creature's page, once its image has loaded (page taps wait for it). */
    private fun firstPage(screen: PokemonDisplay): View {
        val pager = screen.findViewById<ViewPager>(R.id.vpPokemon)
        // The check is for == false, so a lock that is still null also keeps the wait going; a
        // page tapped while the lock is not false would not be acted on.
        assertTrue(TestServer.runUntil { pager.childCount > 0 && PokemonDetails.lockViewClicking == false })
        return pager.getChildAt(0)
    }

    private fun text(screen: PokemonDisplay, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun showsEachCreatureOfTheGenerationFromItsEncryptedFileAndCachesTheData() {
        // Clearing the cached object makes the screen build it from the stored data, so the
        // asserts below see it cached again and written to prefs under allPokeDataGen01.
        MyApplication.pokemonsObj01 = null
        val screen = display()
        val pager = screen.findViewById<ViewPager>(R.id.vpPokemon)
        assertEquals(151, pager.adapter!!.count)
        assertEquals(151, MyApplication.pokemonsObj01!!.generation.rank.size)
        assertNotNull(MyApplication.prefs.getString(PreferenceHelper.Key.allPokeDataGen01, null))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ghostLoader).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tapGesture).visibility)
        val page = firstPage(screen)
        assertEquals(View.GONE, page.findViewById<ProgressBar>(R.id.pokemonLoadingPb).visibility)
        assertTrue(page.findViewById<SimpleDraweeView>(R.id.pokemonImgs).hierarchy.hasImage())
        // Further on, the pager holds only the page shown and its neighbours.
        pager.setCurrentItem(5, false)
        // Even without smooth scrolling, the looper has to be idled for the pager to lay out item
        // 5 and drop far pages; items 4, 5 and 6 remain, hence 3.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, pager.childCount)
    }

    @Test
    fun pagesWhoseImageCannotBeLoadedCanStillBeTapped() {
        // The image address is pointed at a path the stub server does not serve, so the first
        // page's image load fails.
        Voices.storeGeneration(1) { it.replace("/download/creature.png", "/download/gone.png") }
        voice.writeText("saved")
        val page = firstPage(display())
        // The progress bar is hidden even though the load failed, and the tap is made only after
        // that.
        assertTrue(TestServer.runUntil { page.findViewById<ProgressBar>(R.id.pokemonLoadingPb).visibility == View.GONE })
        page.performClick()
        assertTrue(Voices.playing(voice))
    }

    @Test
    fun tappingACreatureWithASavedVoiceShowsItsDetailsAndPlaysIt() {
        voice.writeText("saved")
        val screen = display()
        firstPage(screen).performClick()
        // The rank and upper-cased name are framed by spaces: rank 1 and "Creature 1-1" give " 1
        // CREATURE 1-1 ".
        assertEquals(" 1 CREATURE 1-1 ", text(screen, R.id.pokemonNameTxt))
        assertEquals("Creature 1-1 of generation 1.", text(screen, R.id.aboutDetailTxt))
        assertEquals("Flying", text(screen, R.id.type1Txt))
        assertEquals("Ground", text(screen, R.id.type2Txt))
        assertEquals("Fire", text(screen, R.id.weakness1Txt))
        // The cast to ColorDrawable fails before the color check if the chip is given any other
        // kind of background.
        val fireChip = screen.findViewById<View>(R.id.clWeakness1).background as ColorDrawable
        assertEquals(0xfffd7d24.toInt(), fireChip.color)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.type1).visibility)
        // A saved voice goes straight to "Loaded", while a fetch shows "Loading" first.
        assertEquals("Loaded", text(screen, R.id.loadTitle))
        assertTrue(Voices.playing(voice))
    }

    @Test
    fun aSavedVoiceIsReleasedOnceItHasPlayedAndOneThatCannotBeOpenedLeavesThePagesTappable() {
        voice.writeText("saved")
        // This file exists, so the second creature counts as saved, but the shadow player throws
        // IOException when it is set as the data source, so opening it fails.
        val unreadable = File(app.filesDir, "Creature 1-2")
        unreadable.writeText("unreadable")
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.absolutePath), IOException("unreadable"))
        val screen = display()
        firstPage(screen).performClick()
        // The shadow is taken right after the tap, so the player of the first voice is still
        // checked even if PokemonDetails.mp is later replaced.
        val played = shadowOf(PokemonDetails.mp)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) // the voice plays to its end
        // END is the state after release(), not after a plain stop.
        assertEquals(ShadowMediaPlayer.State.END, played.state)

        screen.findViewById<ViewPager>(R.id.vpPokemon).getChildAt(1).performClick()
        // The lock must be false straight after the failed open, with no looper run, or the next
        // tap would be ignored.
        assertEquals(false, PokemonDetails.lockViewClicking)
        Voices.forgetPlayers()
        firstPage(screen).performClick()
        assertTrue(Voices.playing(voice))
    }

    @Test
    fun tappingACreatureWithoutASavedVoiceFetchesItThroughTheFileHostSavesAndPlaysIt() {
        val screen = display()
        firstPage(screen).performClick()
        // Read before any server run, while the fetch is still going on.
        assertEquals("Loading", text(screen, R.id.loadTitle))
        assertTrue(TestServer.runUntil(30) { Voices.playing(voice) })
        // Equal lengths show the voice was stored whole, not cut off part way.
        assertEquals(File("stubs/data/files/voice.wav").length(), voice.length())
        assertEquals("Loaded", text(screen, R.id.loadTitle))
        assertEquals("Flying", text(screen, R.id.type1Txt))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.weakness1).visibility)
        // The token had to be refreshed: nothing was stored, so a login, shared through Firebase.
        val token = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null)!!
        assertTrue(token.startsWith("Bearer "))
        // getOrNull turns a timeout in shared into null, which fails this equality.
        assertEquals(token, shared().getOrNull())
    }

    @Test
    fun aRejectedLoginEndsTheTapAndGivesThePagerBack() {
        val screen = display()
        // The stub server rejects logins only inside this block, so both the tap and the wait for
        // the lock's release run in it.
        TestServer.withoutAccounts {
            firstPage(screen).performClick()
            assertTrue(TestServer.runUntil(30) { PokemonDetails.lockViewClicking == false })
        }
        assertEquals("Server is Busy!\nTry after some time..", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ninjaLoading).visibility)
        assertFalse(screen.findViewById<ViewPager>(R.id.vpPokemon).isFakeDragging)
        // A left-over file would count as a saved voice on the next tap, as the tests that write
        // one beforehand show.
        assertFalse(voice.exists())
    }

    /**
     * Reads diggiAuth once through a single-value listener and runs the server for up to 2 until
     * the callback sets value; if it never does, value!! throws and runCatching returns a failure.
     * onCancelled leaves value null, so it ends the same way.
     */
    private fun shared() = runCatching {
        var value: String? = null
        Firebase.database.getReference("diggiAuth").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.getValue<String>() }
            override fun onCancelled(error: DatabaseError) {}
        })
        TestServer.runUntil(2) { value != null }
        value!!
    }

    @Test
    fun aRejectedStoredTokenIsReplacedByTheSharedOneAndAnAcceptedOneIsKept() {
        // A fresh session is shared while the stored token is stale, so the token the app ends up
        // with must be the shared one.
        val session = Voices.login()
        Firebase.database.getReference("diggiAuth").setValue(session)
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, "Bearer stale").apply()
        val screen = display()
        firstPage(screen).performClick()
        assertTrue(TestServer.runUntil(30) { Voices.playing(voice) })
        assertEquals(session, MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null))

        // The shared value is changed while the stored session is still accepted: the second fetch
        // must keep the stored token and leave Firebase as set here.
        Firebase.database.getReference("diggiAuth").setValue("Bearer other")
        screen.findViewById<ViewPager>(R.id.vpPokemon).getChildAt(1).performClick()
        val second = File(app.filesDir, "Creature 1-2")
        assertTrue(TestServer.runUntil(30) { Voices.playing(second) })
        assertEquals(session, MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null))
        assertEquals("Bearer other", shared().getOrNull())
    }
}
