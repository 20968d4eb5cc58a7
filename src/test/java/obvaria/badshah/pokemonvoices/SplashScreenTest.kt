package obvaria.badshah.pokemonvoices

import android.view.View
import obvaria.badshah.pokemonvoices.activities.SplashScreen
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() = TestServer.start()
    }

    @Test
    fun launcherStartsThroughMyApplicationShowsItsTilesAndFailsTheSignatureCheck() {
        val screen = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertTrue(screen.application is MyApplication)
        assertTrue(TestServer.runUntil { screen.findViewById<View>(R.id.resultTxt).visibility == View.VISIBLE })
        for (tile in listOf(R.id.clSeasons, R.id.clHindi, R.id.clEnglish, R.id.clHindiMovies, R.id.clEnglishMovies,
                R.id.clWallpapers, R.id.clHelp, R.id.clGoldToon)) {
            assertEquals(View.VISIBLE, screen.findViewById<View>(tile).visibility)
        }
        // Under Robolectric the signature does not match: game over, and the gated tiles stay hidden.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.resultImg).visibility)
        assertTrue(screen.findViewById<View>(R.id.clGenerations).visibility != View.VISIBLE)
    }
}
