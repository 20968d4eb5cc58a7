/*
 * Drives the launcher screen, SplashScreen, under Robolectric against the stub server and checks
 * what an opening shows. The first test lets the signature check run until its result appears. The
 * three rating tests share ratingPrompt, which stores an opening count of 5 so that the screen
 * asks for a rating, and then press one of that dialog's buttons. Results are read from
 * MyApplication.prefs after each step, while runUntil and idleFor advance the main looper so that
 * the app's scheduled work runs.
 */
package obvaria.badshah.pokemonvoices

import android.app.Dialog
import android.os.Looper
import android.view.View
import java.time.Duration
import obvaria.badshah.pokemonvoices.activities.SplashScreen
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() = TestServer.start()
    }

    /**
     * Each test gets a fresh application whose MyApplication starts Koin, so Koin is stopped after
     * every test before the next one starts it again.
     */
    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    @Test
    fun launcherStartsThroughMyApplicationShowsItsTilesAndFailsTheSignatureCheck() {
        val screen = Launcher.start().get()
        assertTrue(screen.application is MyApplication)
        // runUntil polls the main looper for up to 20 seconds; resultTxt turning visible marks the
        // end of the check, and every later assertion depends on that.
        assertTrue(TestServer.runUntil { screen.findViewById<View>(R.id.resultTxt).visibility == View.VISIBLE })
        for (tile in listOf(R.id.tvVoicesTitle, R.id.clSeasons, R.id.clHindi, R.id.clEnglish, R.id.clHindiMovies,
                R.id.clEnglishMovies, R.id.tvWallpapersTitle, R.id.clWallpapers, R.id.clHelp, R.id.clGoldToon)) {
            assertEquals(View.VISIBLE, screen.findViewById<View>(tile).visibility)
        }
        assertTrue(Launcher.players.any { it.sourceResId == R.raw.growingpkball && it.isReallyPlaying })
        // Under Robolectric the signature does not match: game over with its sound, the gated tiles stay hidden and
        // the opening is not counted.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.resultImg).visibility)
        assertTrue(Launcher.players.any { it.sourceResId == R.raw.gameover && it.isReallyPlaying })
        assertTrue(screen.findViewById<View>(R.id.clGenerations).visibility != View.VISIBLE)
        // With a default of 1, both a missing key and a stored 1 pass.
        assertEquals(1, MyApplication.prefs.getInt(PreferenceHelper.Key.openingCount, 1))
    }

    /** The fifth opening (the count the passing check leaves after four): the rating prompt instead of the check. */
    private fun ratingPrompt(): Pair<ActivityController<SplashScreen>, Dialog> {
        // apply() updates the in-memory preferences at once, so the screen built on the next line
        // already reads a count of 5.
        MyApplication.prefs.edit().putInt(PreferenceHelper.Key.openingCount, 5).apply()
        val controller = Launcher.start()
        // The rating dialog is the one that has a cancelBtn but no tvVersion view, which tells it
        // apart from other dialogs.
        assertTrue(TestServer.runUntil { Launcher.dialog(R.id.cancelBtn, lacks = R.id.tvVersion) != null })
        return controller to Launcher.dialog(R.id.cancelBtn, lacks = R.id.tvVersion)!!
    }

    private fun gatedTilesShown(screen: SplashScreen) =
        Launcher.visible(screen, R.id.clGenerations) && Launcher.visible(screen, R.id.clThemes)

    @Test
    fun ratingPromptNoThanksCountsBackToThreeAndShowsTheGatedTiles() {
        val (controller, rate) = ratingPrompt()
        val screen = controller.get()
        assertFalse(Launcher.visible(screen, R.id.resultImg))
        assertFalse(gatedTilesShown(screen))
        rate.findViewById<View>(R.id.cancelBtn).performClick()
        assertFalse(rate.isShowing)
        assertEquals(3, MyApplication.prefs.getInt(PreferenceHelper.Key.openingCount, 0))
        assertTrue(gatedTilesShown(screen))
    }

    @Test
    fun ratingPromptRateNowOpensTheStoreAndTenSecondsAwayCountsAsRated() {
        val (controller, rate) = ratingPrompt()
        val screen = controller.get()
        rate.findViewById<View>(R.id.yesBtn).performClick()
        assertFalse(rate.isShowing)
        assertEquals("market://details?id=" + screen.packageName, Launcher.started(screen).dataString)
        controller.pause()
        // The screen is paused first, then the main looper idles 11 seconds so that whatever was
        // scheduled runs; after that ratingDone is true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(MyApplication.prefs.getBoolean(PreferenceHelper.Key.ratingDone, false))
        assertTrue(gatedTilesShown(screen))
    }

    @Test
    fun ratingPromptRateNowButBackSoonerShowsTheGatedTilesAndAsksAgainNextTime() {
        val (controller, rate) = ratingPrompt()
        val screen = controller.get()
        rate.findViewById<View>(R.id.yesBtn).performClick()
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Resuming after only 3 seconds shows the tiles, and a further 11 seconds of idling still
        // leaves ratingDone false and the count at 5, so the next opening asks again.
        controller.resume()
        assertTrue(gatedTilesShown(screen))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertFalse(MyApplication.prefs.getBoolean(PreferenceHelper.Key.ratingDone, false))
        assertEquals(5, MyApplication.prefs.getInt(PreferenceHelper.Key.openingCount, 0))
    }
}
