/*
 * Tests MoviesListActivity opened with a "language" extra, as the launcher's movie tiles open it.
 * It covers the list, the refresh card, the storage prompt, playing saved files, downloads,
 * streaming through two servers, deletion and cancelling a download on back. The test server
 * starts once per class. Before each test TestServer.launcher runs, storage is granted, the static
 * isDownloadActive flag is cleared and the shared Firebase token node is emptied. The helpers
 * fetch, choose and played wrap the dialog path of row, server, quality chip and button, and read
 * back the address ExoVideoPlayer was given. State passes between screens through static fields,
 * prefs and files, so each test resets or checks what it relies on.
 */
package obvaria.badshah.pokemonvoices

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import java.io.File
import obvaria.badshah.pokemonvoices.activities.ExoVideoPlayer
import obvaria.badshah.pokemonvoices.activities.MoviesListActivity
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The movie list (MoviesListActivity), opened as the launcher's movie tiles open it. */
@RunWith(RobolectricTestRunner::class)
class MoviesListTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            TestServer.start()
            // A test class run before this one in the same sandbox may have left Koin started.
            stopKoin()
        }
    }

    /**
     * These three are getters, so each use reads the current test's application, server address
     * and database reference.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = System.getProperty("pokemonvoices.server")
    /**
     * The database node that holds the login token shared between devices.
     */
    private val sharedToken get() = Firebase.database.getReference("diggiAuth")

    @Before
    fun setUp() {
        TestServer.launcher()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A fresh install: no download running and no token shared by other devices.
        MoviesListActivity.isDownloadActive = false
        sharedToken.setValue(null)
    }

    // MyApplication starts Koin for each test's application; Koin's global context outlives a test.
    @After
    fun stopDependencies() = stopKoin()

    private fun open(intent: Intent): MoviesListActivity =
        Robolectric.buildActivity(MoviesListActivity::class.java, intent).setup().get()

    private fun loaded(language: String): MoviesListActivity {
        val screen = open(Intent(app, MoviesListActivity::class.java).putExtra("language", language))
        // Both languages list two movies, so two laid-out rows mark the end of loading; the limit
        // is 60.
        assertTrue(TestServer.runUntil(60) { rows(screen).childCount == 2 })
        return screen
    }

    private fun rows(screen: MoviesListActivity) = screen.findViewById<RecyclerView>(R.id.rvMovies)

    private fun row(screen: MoviesListActivity, i: Int): View {
        // Idles the main looper so pending layout and binding finish before a child is read.
        shadowOf(Looper.getMainLooper()).idle()
        return rows(screen).getChildAt(i)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun shown(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    private fun tap(view: View) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test here.
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun choose(server: Int, quality: String) {
        val dialog = dialog()
        tap(dialog.findViewById(server))
        val list = dialog.findViewById<RecyclerView>(R.id.rvQuality)
        // The chips scroll sideways: bring each into view to read it.
        val chip = (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(it)!!.itemView
        }.first { text(it, R.id.qualityTitle) == quality }
        // Tapping the chip selects that quality for the buttons that follow.
        tap(chip)
    }

    /** Taps a movie that is not on disk and picks a server, a quality and a button in its dialog. */
    private fun fetch(screen: MoviesListActivity, i: Int, server: Int, quality: String, button: Int) {
        tap(row(screen, i))
        choose(server, quality)
        tap(dialog().findViewById(button))
    }

    /** Waits for the screen to start the player and returns the address the player was given. */
    private fun played(): String {
        var started: Intent? = null
        // Each poll takes the next started intent and discards any that do not target
        // ExoVideoPlayer, until the player's intent turns up.
        assertTrue(TestServer.runUntil(30) {
            started = shadowOf(app).nextStartedActivity
            started?.component?.className == ExoVideoPlayer::class.java.name
        })
        // Robolectric only records the intent, so the player activity is built by hand from it.
        val player = Robolectric.buildActivity(ExoVideoPlayer::class.java, started).setup().get()
        // The URI of the player's current media item, either a file URI or a network address.
        return player.findViewById<PlayerView>(R.id.video_view).player!!.currentMediaItem!!.playbackProperties!!.uri.toString()
    }

    /**
     * A downloaded movie is kept in filesDir as "<title>.mp4".
     */
    private fun movieFile(name: String) = File(app.filesDir, "$name.mp4")

    private fun fileUri(name: String) = Uri.fromFile(movieFile(name)).toString()

    /**
     * Gives an empty set while nothing has been marked seen.
     */
    private fun seen() = MyApplication.seenUnseenPrefs.getStringSet(PreferenceHelper.Key.seenArray, null) ?: emptySet()

    private fun token() = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null)

    private fun shared(): String? {
        // "unread" separates a listener that never ran from a node that holds null.
        var value: String? = "unread"
        sharedToken.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.getValue(object : GenericTypeIndicator<String>() {}) }
            override fun onCancelled(error: DatabaseError) {}
        })
        // Idles the main looper, where the listener is expected to be called, before the value is
        // returned.
        shadowOf(Looper.getMainLooper()).idle()
        return value
    }

    // Job 1
    @Test
    fun listsEachLanguageAndTheRefreshCardFetchesTheMoviesFileAgain() {
        val english = loaded("english")
        // Rows show "#<n> <title>", and the first movie's size reads "1.0 MB".
        assertEquals(listOf("#1 Movie 1", "#2 Movie 2"), (0..1).map { text(row(english, it), R.id.gCount) })
        assertEquals("1.0 MB", text(row(english, 0), R.id.fileSize))
        assertTrue(row(english, 0).findViewById<SimpleDraweeView>(R.id.G_img).controller.toString()
            .contains("uri=$server/download/thumb.png"))

        // A random roll (3 in 42) refreshes an opening by itself, without the card: then open again.
        val hindi = (1..5).asSequence().map { loaded("hindi") }.first { shown(it.window.decorView, R.id.cvWhoViewMe) }
        assertEquals(listOf("#1 Film 1", "#2 Film 2"), (0..1).map { text(row(hindi, it), R.id.gCount) })
        // The same file name the generations list uses for its movies data, in the external
        // documents folder; it is overwritten with content that cannot be parsed.
        val moviesFile = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Meta\$\$%3002%**lassan((((Data)))).acc")
        moviesFile.writeText("stale")
        tap(hindi.findViewById(R.id.cvWhoViewMe))
        // The card finishes this screen and starts it again. The new intent is built by hand on
        // the next line.
        assertTrue(hindi.isFinishing)
        val refreshed = open(shadowOf(app).nextStartedActivity)
        assertEquals("Updating..", ShadowToast.getTextOfLatestToast())
        // The refreshed screen still lists both films correctly, so it fetched the movies file
        // again instead of reading the overwritten copy.
        assertTrue(TestServer.runUntil(60) { rows(refreshed).childCount == 2 })
        assertEquals("#2 Film 2", text(row(refreshed, 1), R.id.gCount))
    }

    @Test
    fun aFirstOpenAsksForStorageAndLoadsOnceTheUserAllows() {
        // With storage denied, the screen asks for it with request code 105 instead of loading.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = open(Intent(app, MoviesListActivity::class.java).putExtra("language", "english"))
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(105, asked.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Robolectric shows no permission prompt, so the test delivers the grant result itself;
        // the list then loads.
        screen.onRequestPermissionsResult(105, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(TestServer.runUntil(60) { rows(screen).childCount == 2 })
    }

    // Job 2
    @Test
    fun aDownloadedMoviePlaysFromItsFileAndIsMarkedSeen() {
        loaded("english")
        // After a first load, a file written under the movie's title makes it count as downloaded
        // when the screen opens again.
        movieFile("Movie 1").writeBytes(ByteArray(10))
        val screen = loaded("english")
        assertTrue(shown(row(screen, 0), R.id.deleteBtn))
        tap(row(screen, 0))
        // A saved movie plays from its file URI, and the title joins the seen set.
        assertEquals(fileUri("Movie 1"), played())
        assertEquals(setOf("Movie 1"), seen())
        assertTrue(shown(row(screen, 0), R.id.seenBtn))
        // The seen mark outlasts the screen: a new opening still shows it.
        assertTrue(shown(row(loaded("english"), 0), R.id.seenBtn))
    }

    // Job 3
    @Test
    fun aMovieNotOnDiskDownloadsWithProgressAndThenPlays() {
        val screen = loaded("english")
        fetch(screen, 0, R.id.serverSaturn, "480p", R.id.downloadBtn)
        // This toast appears as the download starts.
        assertEquals("Please Wait for one time Downloading.", ShadowToast.getTextOfLatestToast())
        assertEquals(fileUri("Movie 1"), played())
        assertArrayEquals(File("stubs/data/files/movie1.mp4").readBytes(), movieFile("Movie 1").readBytes())
        // On completion the bar reads 100, the row offers deletion and the static flag is cleared.
        assertEquals(100, row(screen, 0).findViewById<ProgressBar>(R.id.pBarVidUrl).progress)
        assertTrue(shown(row(screen, 0), R.id.deleteBtn))
        assertFalse(MoviesListActivity.isDownloadActive)
    }

    @Test
    fun viewOnlineStreamsADirectLink() {
        val screen = loaded("english")
        fetch(screen, 0, R.id.serverSaturn, "480p", R.id.viewOnlineBtn)
        // A direct link is streamed as given, without downloading.
        assertEquals("$server/media/movie1.mp4", played())
    }

    @Test
    fun aGooglePhotosLinkIsReadFromItsSharePageToStreamOrDownload() {
        val screen = loaded("hindi")
        fetch(screen, 1, R.id.serverSaturn, "240p", R.id.viewOnlineBtn)
        // Streaming uses the media address read from the share page, not the share page itself.
        assertEquals("$server/download/film2.mp4?sz=dv", played())
        fetch(screen, 0, R.id.serverSaturn, "240p", R.id.downloadBtn)
        assertEquals(fileUri("Film 1"), played())
        // Downloading from the same kind of link saves the exact bytes served.
        assertArrayEquals(File("stubs/data/files/film1.mp4").readBytes(), movieFile("Film 1").readBytes())
    }

    @Test
    fun aFileHostLinkLogsInWhenNoTokenIsSharedThenStreams() {
        val screen = loaded("english")
        // With no token shared, the screen logs in before it streams.
        fetch(screen, 1, R.id.serverNeptune, "720p", R.id.viewOnlineBtn)
        assertEquals("$server/download/movie2.mp4", played())
        // The token is saved in prefs as a "Bearer " value and published unchanged to the shared
        // node.
        assertTrue(token()!!.startsWith("Bearer "))
        assertEquals(token(), shared())
    }

    @Test
    fun aFileHostLinkTakesTheSharedTokenAndLogsInAgainWhenThatFailsThenDownloads() {
        // A stale shared token: the screen tries it first, fails, logs in again and replaces both
        // the prefs and the shared value.
        sharedToken.setValue("Bearer stale")
        val screen = loaded("hindi")
        fetch(screen, 1, R.id.serverNeptune, "720p", R.id.downloadBtn)
        assertEquals(fileUri("Film 2"), played())
        assertNotEquals("Bearer stale", token())
        assertEquals(token(), shared())
    }

    @Test
    fun aFileHostThatRejectsTheLoginEndsTheAttemptWithItsMessage() {
        val screen = loaded("english")
        ShadowToast.reset()
        // Inside withoutAccounts the server rejects the login, and the screen reports it with the
        // "Server is Busy!" toast.
        TestServer.withoutAccounts {
            fetch(screen, 1, R.id.serverNeptune, "720p", R.id.viewOnlineBtn)
            assertTrue(TestServer.runUntil(30) { ShadowToast.getTextOfLatestToast() == "Server is Busy!\nTry after some time.." })
        }
        // After a rejected login the loader is hidden, the flag is cleared and no player starts.
        assertEquals(View.GONE, MoviesListActivity.moviesGiliLoader!!.visibility)
        assertFalse(MoviesListActivity.isDownloadActive)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theDialogAsksForAServerAndAQualityAndAServerChangeDropsTheQuality() {
        val screen = loaded("english")
        tap(row(screen, 1))
        // A button pressed before any server is chosen only shows a toast.
        tap(dialog().findViewById(R.id.downloadBtn))
        assertEquals("Select the server first..", ShadowToast.getTextOfLatestToast())
        choose(R.id.serverSaturn, "720p")
        // Switching to the other server drops the chosen quality, so viewing online asks for a
        // quality again and the dialog stays open.
        tap(dialog().findViewById(R.id.serverNeptune))
        tap(dialog().findViewById(R.id.viewOnlineBtn))
        assertEquals("Select the streaming quality..", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog().isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    // Job 4
    @Test
    fun deletesADownloadedMovieAndRemovesItsSeenMark() {
        loaded("english")
        movieFile("Movie 2").writeBytes(ByteArray(10))
        val screen = loaded("english")
        tap(row(screen, 1))
        played()
        // Deleting asks first. Yes removes the file and the row's delete button, but the seen mark
        // stays.
        tap(row(screen, 1).findViewById(R.id.deleteBtn))
        tap(dialog().findViewById(R.id.yesBtn))
        assertFalse(movieFile("Movie 2").exists())
        assertFalse(shown(row(screen, 1), R.id.deleteBtn))
        tap(row(screen, 1).findViewById(R.id.seenBtn))
        // The seen mark has its own confirmation, answered with showUsers; afterwards the seen set
        // is empty and the button hidden.
        tap(dialog().findViewById(R.id.showUsers))
        assertEquals(emptySet<String>(), seen())
        assertFalse(shown(row(screen, 1), R.id.seenBtn))
    }

    @Test
    fun deletingAMovieWhoseFileIsAlreadyGoneSaysSo() {
        loaded("hindi")
        movieFile("Film 1").writeBytes(ByteArray(10))
        val screen = loaded("hindi")
        tap(row(screen, 0).findViewById(R.id.deleteBtn))
        // The file goes missing between opening the confirmation and answering it, so yes finds
        // nothing to delete.
        movieFile("Film 1").delete()
        tap(dialog().findViewById(R.id.yesBtn))
        assertEquals("File Already Deleted!", ShadowToast.getTextOfLatestToast())
    }

    // Job 5
    @Test
    fun backDuringADownloadAsksAndYesCancelsItAndDeletesThePartialFile() {
        val screen = loaded("english")
        fetch(screen, 1, R.id.serverSaturn, "720p", R.id.downloadBtn)
        val bar = { row(screen, 1).findViewById<ProgressBar>(R.id.pBarVidUrl).progress }
        // Waits until the download is partly done (1 to 99) so that a partial file exists on disk.
        assertTrue(TestServer.runUntil(10) { bar() in 1..99 })
        assertTrue(movieFile("Movie 2").exists())

        screen.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Downloading is Active!\nDo you want to Cancel?", text(ask.window!!.decorView, androidx.appcompat.R.id.alertTitle))
        // No keeps the download running and the screen open.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        // Yes finishes the screen and deletes the partial file at once.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(screen.isFinishing)
        assertFalse(movieFile("Movie 2").exists())
        // The file must still be gone after the task reaches FINISHED, so a late write did not
        // recreate it, and no player was started.
        assertTrue(TestServer.runUntil(10) { MoviesListActivity.downloadTask4Movies!!.status == AsyncTask.Status.FINISHED })
        assertFalse(movieFile("Movie 2").exists())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
