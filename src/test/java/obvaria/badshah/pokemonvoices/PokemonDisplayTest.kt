package obvaria.badshah.pokemonvoices

import android.content.Intent
import android.graphics.drawable.ColorDrawable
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
import obvaria.badshah.pokemonvoices.Voices.app
import obvaria.badshah.pokemonvoices.activities.PokemonDetails
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PokemonDisplayTest {

    companion object {
        @BeforeClass @JvmStatic
        fun start() = Voices.start()
    }

    private val voice get() = File(app.filesDir, "Creature 1-1")

    @Before
    fun setUp() {
        Voices.prepare()
        Voices.storeGeneration(1)
    }

    @After
    fun tearDown() = Voices.finish()

    private fun display(): PokemonDisplay = Voices.open(PokemonDisplay::class.java,
        Intent(app, PokemonDisplay::class.java).putExtra("generation", "1st Generation"))

    /** The first creature's page, once its image has loaded (page taps wait for it). */
    private fun firstPage(screen: PokemonDisplay): View {
        val pager = screen.findViewById<ViewPager>(R.id.vpPokemon)
        assertTrue(TestServer.runUntil { pager.childCount > 0 && PokemonDetails.lockViewClicking == false })
        return pager.getChildAt(0)
    }

    private fun text(screen: PokemonDisplay, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun showsEachCreatureOfTheGenerationFromItsEncryptedFileAndCachesTheData() {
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
    }

    @Test
    fun tappingACreatureWithASavedVoiceShowsItsDetailsAndPlaysIt() {
        voice.writeText("saved")
        val screen = display()
        firstPage(screen).performClick()
        assertEquals(" 1 CREATURE 1-1 ", text(screen, R.id.pokemonNameTxt))
        assertEquals("Creature 1-1 of generation 1.", text(screen, R.id.aboutDetailTxt))
        assertEquals("Flying", text(screen, R.id.type1Txt))
        assertEquals("Ground", text(screen, R.id.type2Txt))
        assertEquals("Fire", text(screen, R.id.weakness1Txt))
        val fireChip = screen.findViewById<View>(R.id.clWeakness1).background as ColorDrawable
        assertEquals(0xfffd7d24.toInt(), fireChip.color)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.type1).visibility)
        assertEquals("Loaded", text(screen, R.id.loadTitle))
        assertTrue(Voices.playing(voice))
    }

    @Test
    fun tappingACreatureWithoutASavedVoiceFetchesItThroughTheFileHostSavesAndPlaysIt() {
        val screen = display()
        firstPage(screen).performClick()
        assertEquals("Loading", text(screen, R.id.loadTitle))
        assertTrue(TestServer.runUntil(30) { Voices.playing(voice) })
        assertEquals(File("stubs/data/files/voice.wav").length(), voice.length())
        assertEquals("Loaded", text(screen, R.id.loadTitle))
        assertEquals("Flying", text(screen, R.id.type1Txt))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.weakness1).visibility)
        // The token had to be refreshed: nothing was stored, so a login, shared through Firebase.
        val token = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null)!!
        assertTrue(token.startsWith("Bearer "))
        assertEquals(token, shared().getOrNull())
    }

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
        val session = Voices.login()
        Firebase.database.getReference("diggiAuth").setValue(session)
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, "Bearer stale").apply()
        val screen = display()
        firstPage(screen).performClick()
        assertTrue(TestServer.runUntil(30) { Voices.playing(voice) })
        assertEquals(session, MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null))

        Firebase.database.getReference("diggiAuth").setValue("Bearer other")
        screen.findViewById<ViewPager>(R.id.vpPokemon).getChildAt(1).performClick()
        val second = File(app.filesDir, "Creature 1-2")
        assertTrue(TestServer.runUntil(30) { Voices.playing(second) })
        assertEquals(session, MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null))
        assertEquals("Bearer other", shared().getOrNull())
    }
}
