package obvaria.badshah.pokemonvoices

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import obvaria.badshah.pokemonvoices.activities.ExoVideoPlayer
import obvaria.badshah.pokemonvoices.activities.SongsList
import obvaria.badshah.pokemonvoices.adapters.SongsListData
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SongsListTest {

    private val songs = File(System.getProperty("stubs.dir", "stubs"), "data/files")

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.launcher()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** MyApplication starts Koin for every test's application. */
    @After
    fun tearDown() = stopKoin()

    /** Opens the screen and waits until its list is shown (after the data chain when the data is absent). */
    private fun open(): SongsList {
        val screen = Robolectric.buildActivity(SongsList::class.java).setup().get()
        assertTrue(TestServer.runUntil(60) { list(screen).visibility == View.VISIBLE })
        return screen
    }

    private fun list(screen: SongsList) = screen.findViewById<RecyclerView>(R.id.rvThemesSongs)

    private fun row(screen: SongsList, position: Int): SongsListData {
        list(screen).scrollToPosition(position)
        assertTrue(TestServer.runUntil(5) { list(screen).findViewHolderForAdapterPosition(position) != null })
        return list(screen).findViewHolderForAdapterPosition(position) as SongsListData
    }

    private fun dataFiles(screen: SongsList) = screen.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.list()!!

    private fun song(screen: SongsList, name: String) = File(screen.filesDir, "$name.mp4")

    /** Taps the row and waits for the player it opens; returns the player's video address. */
    private fun play(screen: SongsList, position: Int): String {
        row(screen, position).itemView.performClick()
        assertTrue(TestServer.runUntil(30) { shadowOf(screen).peekNextStartedActivity() != null })
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ExoVideoPlayer::class.java.name, intent.component!!.className)
        return intent.getStringExtra("VideoUrl")!!
    }

    @Test
    fun firstVisitDownloadsTheNineDataFilesAndListsTheSongs() {
        // The bar is read before the looper runs: the chain may end within setup().
        val screen = TestServer.open(Robolectric.buildActivity(SongsList::class.java)) {
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.progressBar).visibility)
        }
        assertTrue(TestServer.runUntil(60) { list(screen).visibility == View.VISIBLE })
        assertEquals(9, dataFiles(screen).size)
        // Kept encrypted, not as the JSON the server sent.
        val themes = File(screen.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Meta$$%3001%**lassan((((Data)))).acc")
        assertFalse(String(themes.readBytes(), Charsets.ISO_8859_1).contains("SongsData"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(3, list(screen).adapter!!.itemCount)
        assertEquals(listOf("Theme One", "Theme Two", "Theme Three"), (0..2).map { row(screen, it).songsName.text.toString() })
        // Not downloaded yet: dimmed, no progress.
        assertEquals(0.3f, row(screen, 0).banner.alpha)
        assertEquals(0, row(screen, 0).downloadBar.progress)
        // The thumbnails come from the server; the first one shown hides the list's loader.
        assertTrue(TestServer.runUntil { screen.findViewById<View>(R.id.loading).visibility == View.GONE })
        assertTrue(row(screen, 0).songImg.hierarchy.hasImage())
    }

    @Test
    fun aSongDownloadsWithProgressOnItsRowThenPlays() {
        val screen = open()
        row(screen, 0).itemView.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.giliLoader).visibility)
        // The server sends song1 in two halves: the row shows the first half done.
        assertTrue(TestServer.runUntil { (list(screen).findViewHolderForAdapterPosition(0) as SongsListData).downloadBar.progress == 50 })
        assertEquals(1f, row(screen, 0).banner.alpha)
        assertTrue(TestServer.runUntil(30) { shadowOf(screen).peekNextStartedActivity() != null })
        val video = shadowOf(screen).nextStartedActivity.getStringExtra("VideoUrl")
        assertEquals(android.net.Uri.fromFile(song(screen, "Theme One")).toString(), video)
        assertArrayEquals(File(songs, "song1.mp4").readBytes(), song(screen, "Theme One").readBytes())
        assertEquals(100, row(screen, 0).downloadBar.progress)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.giliLoader).visibility)
    }

    @Test
    fun linksSentWithoutALengthAreResolvedAndSavedAsSongs() {
        val screen = open()
        // Theme Two: a file host download page; Theme Three: a Google Photos share page.
        for ((position, name, file) in listOf(Triple(1, "Theme Two", "song2.mp4"), Triple(2, "Theme Three", "song3.mp4"))) {
            assertEquals(android.net.Uri.fromFile(song(screen, name)).toString(), play(screen, position))
            assertArrayEquals(File(songs, file).readBytes(), song(screen, name).readBytes())
        }
        // Saved as songs only: the data files are untouched.
        assertEquals(9, dataFiles(screen).size)
    }

    @Test
    fun aDownloadedSongPlaysAtOnceAndBackLeaves() {
        val first = open()
        play(first, 0)
        // The next visit finds the data and the song on disk: listed at once, marked downloaded.
        val screen = Robolectric.buildActivity(SongsList::class.java).setup().get()
        assertEquals(3, list(screen).adapter!!.itemCount)
        assertTrue(TestServer.runUntil { list(screen).visibility == View.VISIBLE })
        assertEquals(100, row(screen, 0).downloadBar.progress)
        assertEquals(1f, row(screen, 0).banner.alpha)
        row(screen, 0).itemView.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ExoVideoPlayer::class.java.name, intent.component!!.className)
        assertEquals(android.net.Uri.fromFile(song(screen, "Theme One")).toString(), intent.getStringExtra("VideoUrl"))
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backDuringADownloadAsksAndYesCancelsItAndDeletesThePartFile() {
        val screen = open()
        row(screen, 0).itemView.performClick()
        screen.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Downloading is Active!\nDo you want to Cancel?",
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The server sends song1 in two halves: half of it is on disk.
        val part = song(screen, "Theme One")
        assertTrue(TestServer.runUntil { part.length() > 0 && part.length() < File(songs, "song1.mp4").length() })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertFalse(part.exists())
        // The rest arrives later: it is not kept, and the player never opens.
        assertTrue(TestServer.runUntil { SongsList.songsVideoDownloader!!.status == android.os.AsyncTask.Status.FINISHED })
        assertFalse(part.exists())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
