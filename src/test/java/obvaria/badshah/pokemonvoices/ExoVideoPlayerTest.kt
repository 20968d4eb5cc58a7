/*
 * Checks that an episode fetched through the season screens' quality dialog is saved to filesDir
 * byte for byte and then plays in ExoVideoPlayer. SeasonsScreens.prepare and finish bracket each
 * test, and its episodes, rows and started helpers drive the same screens a user would. The path
 * runs from a list row to the server button, a quality chip and the download button. The intent
 * the screen starts is then handed to a freshly built player activity.
 */
package obvaria.badshah.pokemonvoices

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File
import obvaria.badshah.pokemonvoices.SeasonsScreens.episodes
import obvaria.badshah.pokemonvoices.SeasonsScreens.rows
import obvaria.badshah.pokemonvoices.SeasonsScreens.started
import obvaria.badshah.pokemonvoices.activities.ExoVideoPlayer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ExoVideoPlayerTest {

    @Before
    fun setUp() = SeasonsScreens.prepare()

    @After
    fun tearDown() = SeasonsScreens.finish()

    @Test
    fun aDownloadedEpisodePlaysPastBufferingUntilReady() {
        // Opens the English season at index 0; its first row is tapped to bring up the server and
        // quality dialog.
        val screen = episodes("english", 0)
        rows(screen).getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.serverSaturn).performClick()
        val qualities = dialog.findViewById<RecyclerView>(R.id.rvQuality)
        // Quality chips appear only after the server answers, so the test waits for exactly two
        // before it picks the first, 480p.
        assertTrue(TestServer.runUntil { qualities.childCount == 2 })
        qualities.getChildAt(0).findViewById<View>(R.id.clQuality).performClick()
        assertEquals("480p", qualities.getChildAt(0).findViewById<TextView>(R.id.qualityTitle).text)
        dialog.findViewById<View>(R.id.downloadBtn).performClick()
        val intent = started(screen)
        val file = File(screen.filesDir, "Episode1x 1.mp4")
        // The player gets a file URI rather than a network address: VideoUrl names the saved copy
        // "Episode1x 1.mp4" in filesDir.
        assertEquals(Uri.fromFile(file).toString(), intent.getStringExtra("VideoUrl"))
        assertArrayEquals(File("stubs/data/files/episode1x1.mp4").readBytes(), file.readBytes())

        val player = Robolectric.buildActivity(ExoVideoPlayer::class.java, intent).setup()
        val view = player.get().findViewById<PlayerView>(R.id.video_view)
        // READY and ENDED both pass, because a short clip may reach its end before the condition
        // is checked.
        assertTrue(TestServer.runUntil { view.player!!.playbackState in listOf(Player.STATE_READY, Player.STATE_ENDED) })
        // Once playback is under way the loading spinner must be gone, not just hidden.
        assertEquals(View.GONE, player.get().findViewById<View>(R.id.loadingProgress).visibility)
        // Runs the player activity through the rest of its lifecycle before tearDown resets the
        // app.
        player.pause().stop().destroy()
    }
}
