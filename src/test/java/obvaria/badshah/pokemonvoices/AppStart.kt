/*
 * Launches the first screen under Robolectric with the local test server running and lets the
 * launch sequence work. It then draws the window into a bitmap and writes it as a PNG.
 */
package obvaria.badshah.pokemonvoices

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import obvaria.badshah.pokemonvoices.activities.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command (README): the launcher through MyApplication, its launch sequence, a screenshot in target/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class AppStart {

    @Test
    fun start() {
        TestServer.start()
        val screen = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // A condition that never holds makes this wait out the whole limit of 10, so the launch
        // sequence runs before the window is drawn.
        TestServer.runUntil(10) { false }
        val view = screen.window.decorView
        // The bitmap takes the decor view's laid-out size, which follows the w360dp-h800dp
        // qualifiers.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
