/*
 * Drives SplashScreen, the launcher, through the update dialog, the billing state, the help and
 * other-app dialogs, the close prompt, the tiles and the saved-voice banner. The Launcher object
 * holds the shared steps. start brings up the test server, records each MediaPlayer created and
 * builds the activity; dialog finds the newest showing dialog by the views it has and lacks;
 * started waits for the next intent the screen starts. The update dialog shows on each start, so
 * most tests call closeUpdate before tapping anything. Koin is stopped after each test because its
 * global context outlives the application.
 */
package obvaria.badshah.pokemonvoices

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.IOException
import java.net.URL
import obvaria.badshah.pokemonvoices.activities.GenerationsList
import obvaria.badshah.pokemonvoices.activities.MoviesListActivity
import obvaria.badshah.pokemonvoices.activities.SeasonsListActivity
import obvaria.badshah.pokemonvoices.activities.SongsList
import obvaria.badshah.pokemonvoices.activities.SplashScreen
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.activities.wallpapers.MainActivity
import obvaria.badshah.pokemonvoices.currentVersionChecker.GetVersionCode
import obvaria.badshah.pokemonvoices.interfaces.LiveVersionCodeListener
import obvaria.badshah.pokemonvoices.models.pokemonData.AllPokeDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Shared by the launcher tests: starts SplashScreen through the app, records the sounds it plays, finds its dialogs. */
object Launcher {
    /**
     * Filled in creation order by the create listener set in start, so last() is the newest
     * player. It is cleared at each start.
     */
    val players = ArrayList<ShadowMediaPlayer>()

    fun start(): ActivityController<SplashScreen> {
        TestServer.start()
        players.clear()
        // Every media source reports 60000 ms and a preparation delay of 0, so sounds can start
        // without waiting.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        // Registered before the activity is built, so the splash sound's player is captured too.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(SplashScreen::class.java).setup()
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as not shown.
     */
    fun visible(screen: SplashScreen, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Returns the last showing dialog that contains has and, unless lacks is NO_ID, does not
     * contain lacks, or null when none matches. The help and other-app dialogs both hold
     * showUsers, so lacks tells them apart.
     */
    fun dialog(has: Int, lacks: Int = View.NO_ID): Dialog? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.findViewById<View>(has) != null && (lacks == View.NO_ID || it.findViewById<View>(lacks) == null) }

    /** The update dialog comes on every start (the store has 1.1); a user closes it before going on. */
    fun closeUpdate() {
        // The dialog appears only after the store version comes back, so the test waits for it.
        assertTrue(TestServer.runUntil { dialog(R.id.tvVersion) != null })
        dialog(R.id.tvVersion)!!.findViewById<View>(R.id.cancelBtn).performClick()
    }

    fun started(screen: SplashScreen): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent as it reads it, so the intent is kept inside the
        // wait; a second read gives the next intent or null.
        assertTrue(TestServer.runUntil { shadowOf(screen).nextStartedActivity?.also { intent = it } != null })
        return intent!!
    }

    /**
     * Base address of the test server, read from a system property.
     */
    fun server(): String = System.getProperty("pokemonvoices.server")
}

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    @Test
    fun updateDialogShowsTheStoreVersionCancelClosesItUpdateOpensTheStore() {
        val screen = Launcher.start().get()
        assertTrue(TestServer.runUntil { Launcher.dialog(R.id.tvVersion) != null })
        val dialog = Launcher.dialog(R.id.tvVersion)!!
        // The store reports 1.1, so the label is the new_version string followed by " 1.1".
        assertEquals(screen.getString(R.string.new_version) + " 1.1", dialog.findViewById<TextView>(R.id.tvVersion).text.toString())
        dialog.findViewById<View>(R.id.cancelBtn).performClick()
        assertFalse(dialog.isShowing)
        // Cancel closes the dialog and starts nothing.
        assertNull(shadowOf(screen).nextStartedActivity)

        // A direct GetVersionCode check for installed version "1.0", with the screen as its
        // listener, brings the dialog back for the second half of the test.
        GetVersionCode(screen.packageName, "1.0", screen).execute()
        assertTrue(TestServer.runUntil { Launcher.dialog(R.id.tvVersion) != null })
        Launcher.dialog(R.id.tvVersion)!!.findViewById<View>(R.id.yesBtn).performClick()
        // Yes opens the store page through a market URI for this package and closes the dialog.
        assertEquals("market://details?id=" + screen.packageName, Launcher.started(screen).dataString)
        assertNull(Launcher.dialog(R.id.tvVersion))
    }

    @Test
    fun updateIsOfferedOnlyWhenTheStoreVersionIsNumericallyNewer() {
        TestServer.start()
        val offered = HashMap<String, String?>()
        // Versions compare by number, part by part. "1.1" equals the store's 1.1 and "1.10" is
        // newer (10 > 1), so neither is offered. Only "1.0.9" (0 < 1 in the second part) gets the
        // offer.
        for (installed in listOf("1.1", "1.10", "1.0.9")) {
            // Each entry stays null unless the listener is actually called for that version.
            offered[installed] = null
            GetVersionCode("obvaria.badshah.pokemonvoices", installed, object : LiveVersionCodeListener {
                override fun onUpdateAvailable(updateAvailable: Boolean, liveVersionCode: String) {
                    offered[installed] = liveVersionCode
                }
            }).execute()
        }
        // Waits for the one expected offer, then pauses its full limit so any late callbacks for
        // the other two versions would show up.
        assertTrue(TestServer.runUntil { offered["1.0.9"] != null })
        TestServer.runUntil(2) { false }
        assertEquals(mapOf("1.1" to null, "1.10" to null, "1.0.9" to "1.1"), offered)
    }

    @Test
    fun withoutAStoreTheAppStaysUnpaidAndKeepsItsAds() {
        val screen = Launcher.start().get()
        // SplashStartRunnable checks the subscription, then plays the splash sound.
        assertTrue(TestServer.runUntil { Launcher.players.any { it.sourceResId == R.raw.growingpkball } })
        Launcher.closeUpdate()
        // With no store the client answers unavailable: the control stays as laid out and ads stay on. A tap on it
        // (as a store would allow) runs BillingSetupListener, which gets the same answer.
        screen.findViewById<View>(R.id.removeAds).performClick()
        // A pause that lets the billing answer arrive before restrictsADS is read.
        TestServer.runUntil(2) { false }
        assertFalse(SplashScreen.restrictsADS)
    }

    @Test
    fun helpShowsTheChannelImageAndTextsCloseDismissesOpenGoesToTheChannel() {
        val screen = Launcher.start().get()
        // The channel image address is filled in from the server's data once it arrives.
        assertTrue(TestServer.runUntil { screen.ishuYTImg == Launcher.server() + "/download/channel.png" })
        // The help tile shows only once that data is in.
        assertTrue(TestServer.runUntil { Launcher.visible(screen, R.id.clHelp) })
        Launcher.closeUpdate()

        screen.findViewById<View>(R.id.clHelp).performClick()
        val dialog = Launcher.dialog(R.id.ivAlert)!!
        assertEquals("Official Youtube Channel", dialog.findViewById<TextView>(R.id.tvdetail01).text.toString())
        assertEquals("Facing any problem with this App?", dialog.findViewById<TextView>(R.id.tvMainDetail).text.toString())
        // The dialog's image loads in the background, so the test waits until a drawable is set.
        assertTrue(TestServer.runUntil { dialog.findViewById<ImageView>(R.id.ivAlert).drawable != null })
        // In this dialog showUsers closes it without leaving the screen.
        dialog.findViewById<View>(R.id.showUsers).performClick()
        assertFalse(dialog.isShowing)

        screen.findViewById<View>(R.id.clHelp).performClick()
        // Yes starts an ACTION_VIEW intent for the channel's address and closes the dialog.
        Launcher.dialog(R.id.ivAlert)!!.findViewById<View>(R.id.yesBtn).performClick()
        val intent = Launcher.started(screen)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://channel.example/official", intent.dataString)
        assertNull(Launcher.dialog(R.id.ivAlert))
    }

    @Test
    fun otherAppDialogCloseDismissesOpenGoesToItsStorePage() {
        val screen = Launcher.start().get()
        // The other-app tile shows only after the server data arrives.
        assertTrue(TestServer.runUntil { Launcher.visible(screen, R.id.clGoldToon) })
        Launcher.closeUpdate()

        screen.findViewById<View>(R.id.clGoldToon).performClick()
        // lacks = ivAlert rules out the help dialog, which also has a showUsers button.
        val dialog = Launcher.dialog(R.id.showUsers, lacks = R.id.ivAlert)!!
        dialog.findViewById<View>(R.id.showUsers).performClick()
        assertFalse(dialog.isShowing)

        screen.findViewById<View>(R.id.clGoldToon).performClick()
        Launcher.dialog(R.id.showUsers, lacks = R.id.ivAlert)!!.findViewById<View>(R.id.yesBtn).performClick()
        // Yes opens the other app's store page and closes the dialog.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.goldtoons", Launcher.started(screen).dataString)
        assertNull(Launcher.dialog(R.id.showUsers, lacks = R.id.ivAlert))
    }

    @Test
    fun backAsksBeforeClosingCancelKeepsTheAppOkClosesIt() {
        val screen = Launcher.start().get()
        Launcher.closeUpdate()

        // Back does not finish the screen at once; it shows an AlertDialog asking first.
        screen.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Want to Close the App?", ask.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // A short pause lets the dismissal run before the dialog and activity are checked.
        TestServer.runUntil(1) { false }
        assertFalse(ask.isShowing)
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Finishing can come after the click, so the test waits for it.
        assertTrue(TestServer.runUntil(2) { screen.isFinishing })
    }

    @Test
    fun tilesOpenTheirScreensWithTheirExtrasOncePerTap() {
        // The rating-prompt opening after the user has rated: the code reveals Generations and Theme Songs without the
        // signature check.
        MyApplication.prefs.edit().putInt(PreferenceHelper.Key.openingCount, 5)
            .putBoolean(PreferenceHelper.Key.ratingDone, true).apply()
        val controller = Launcher.start()
        val screen = controller.get()
        val tiles = listOf(
            Triple(R.id.clGenerations, GenerationsList::class.java, null),
            Triple(R.id.clThemes, SongsList::class.java, null),
            Triple(R.id.clWallpapers, MainActivity::class.java, null),
            Triple(R.id.clHindi, SeasonsListActivity::class.java, "hindi"),
            Triple(R.id.clEnglish, SeasonsListActivity::class.java, "english"),
            Triple(R.id.clHindiMovies, MoviesListActivity::class.java, "hindi"),
            Triple(R.id.clEnglishMovies, MoviesListActivity::class.java, "english"))
        // The tiles appear once the server data is in, so the test waits for all seven.
        assertTrue(TestServer.runUntil { tiles.all { Launcher.visible(screen, it.first) } })
        Launcher.closeUpdate()
        // No result image and no update dialog remain once closeUpdate has run.
        assertFalse(Launcher.visible(screen, R.id.resultImg))
        assertNull(Launcher.dialog(R.id.cancelBtn))

        for ((tile, target, language) in tiles) {
            screen.findViewById<View>(tile).performClick()
            // A second quick tap on the same tile must not start another screen; the check just
            // below the started intent confirms only one was queued.
            screen.findViewById<View>(tile).performClick()
            val intent = Launcher.started(screen)
            // Each tile opens its own screen, and the season and movie tiles pass "language" while
            // the others pass none.
            assertEquals(target.name, intent.component!!.className)
            assertEquals(language, intent.getStringExtra("language"))
            assertNull(shadowOf(screen).nextStartedActivity)
            // Back from that screen: onResume lifts clickLock.
            controller.pause().resume()
        }
    }

    @Test
    fun bannerShowsTheSavedVoicesScrollsByItselfAndPlaysTheTappedOne() {
        // As the app leaves things once generation 1 was viewed (PokemonDisplay caches it) and three of its voices
        // were saved (DownloadVoice writes each under the entry's name in filesDir).
        val app = RuntimeEnvironment.getApplication()
        TestServer.start()
        val json = URL(Launcher.server() + "/generation1_Data.json").readText()
        // Both the saved JSON in prefs and the parsed object in MyApplication are set, as
        // PokemonDisplay would leave them.
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.allPokeDataGen01, json).apply()
        MyApplication.pokemonsObj01 = MyApplication.gson.fromJson(json, AllPokeDataModel::class.java)
        val voice = URL(Launcher.server() + "/download/voice.wav").readBytes()
        // The same voice bytes saved under three entry names in filesDir, so the banner should
        // list exactly these three.
        for (name in listOf("Creature 1-2", "Creature 1-5", "Creature 1-9")) File(app.filesDir, name).writeBytes(voice)

        val screen = Launcher.start().get()
        Launcher.closeUpdate()
        val pager = screen.findViewById<ViewPager>(R.id.vpBanner)
        // The pager gets one page per saved voice, here 3, with a matching dot per page.
        assertTrue(TestServer.runUntil { pager.adapter?.count == 3 })
        val dots = screen.findViewById<TabLayout>(R.id.tabDotsVp)
        assertEquals(3, dots.tabCount)
        val page = { name: String ->
            (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<TextView>(R.id.pokeName).text == name }
        }
        // The rank shows on its own line under "Rank:".
        assertEquals("Rank:\n5", page("Creature 1-5").findViewById<TextView>(R.id.pokeRank).text.toString())

        // Robolectric draws no frames and a smooth scroll moves only as the screen is drawn: draw it at each step.
        val view = screen.window.decorView
        // A bitmap the size of the window to draw each frame onto.
        val frame = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        // shows(item) draws a frame on each poll until both the pager and the dots sit on that
        // item, within a limit of 15.
        val shows = { item: Int -> TestServer.runUntil(15) { view.draw(frame); pager.currentItem == item && dots.selectedTabPosition == item } }
        assertTrue(shows(1))
        assertTrue(shows(2))
        // The first page is out of the pager's reach now, and out of the pager.
        assertTrue(TestServer.runUntil(15) { view.draw(frame); pager.childCount == 2 })
        page("Creature 1-9").findViewById<View>(R.id.newBannerImg).performClick()
        val played = Launcher.players.last()
        // The tapped page plays its own file from filesDir by absolute path.
        assertEquals(File(app.filesDir, "Creature 1-9").absolutePath, played.sourceUri.path)
        assertTrue(played.isReallyPlaying)
        // After the last page the automatic scroll wraps back to the first.
        assertTrue(shows(0))

        // A saved voice that can't be opened plays nothing, and the launcher goes on.
        val unreadable = File(app.filesDir, "Creature 1-2").absolutePath
        // The media player throws IOException when it is given this path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), IOException("unreadable"))
        page("Creature 1-2").findViewById<View>(R.id.newBannerImg).performClick()
        // The newest player never starts, and no error reaches the test.
        assertFalse(Launcher.players.last().isReallyPlaying)
    }
}
