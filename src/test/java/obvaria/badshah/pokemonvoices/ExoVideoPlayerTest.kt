package obvaria.badshah.pokemonvoices

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import obvaria.badshah.pokemonvoices.SeasonsScreens.episodes
import obvaria.badshah.pokemonvoices.SeasonsScreens.rows
import obvaria.badshah.pokemonvoices.SeasonsScreens.started
import obvaria.badshah.pokemonvoices.activities.ExoVideoPlayer
import org.junit.After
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
    fun viewingADirectLinkOnlineStreamsItsAddressWithTheBufferingView() {
        val screen = episodes("english", 0)
        rows(screen).getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.serverSaturn).performClick()
        val qualities = dialog.findViewById<RecyclerView>(R.id.rvQuality)
        assertTrue(TestServer.runUntil { qualities.childCount == 2 })
        qualities.getChildAt(0).findViewById<View>(R.id.clQuality).performClick()
        assertEquals("480p", qualities.getChildAt(0).findViewById<TextView>(R.id.qualityTitle).text)
        dialog.findViewById<View>(R.id.viewOnlineBtn).performClick()
        val intent = started(screen)
        val url = System.getProperty("pokemonvoices.server") + "/media/episode1x1.mp4"
        assertEquals(url, intent.getStringExtra("VideoUrl"))

        val player = Robolectric.buildActivity(ExoVideoPlayer::class.java, intent).setup()
        val view = player.get().findViewById<PlayerView>(R.id.video_view)
        assertEquals(Uri.parse(url), view.player!!.currentMediaItem!!.playbackProperties!!.uri)
        assertTrue(TestServer.runUntil { player.get().findViewById<View>(R.id.loadingProgress).visibility == View.VISIBLE })
        player.pause().stop().destroy()
    }
}
