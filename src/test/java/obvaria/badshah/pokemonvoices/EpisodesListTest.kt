/*
 * Drives EpisodesListActivity under Robolectric against the local TestServer and Firebase. The
 * tests cover row states for downloaded and seen episodes, playing a stored file, and downloading
 * a direct link or a link resolved through a page or a login-protected file host. They also cover
 * a refused login, deleting files, clearing seen marks, cancelling a download on back, the order
 * of the server and quality checks, and token sharing between devices. SeasonsScreens.prepare runs
 * before each test and finish after it. Waits go through TestServer.runUntil so that background
 * work and callbacks finish before the assertions.
 */
package obvaria.badshah.pokemonvoices

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import obvaria.badshah.pokemonvoices.SeasonsScreens.app
import obvaria.badshah.pokemonvoices.SeasonsScreens.episodes
import obvaria.badshah.pokemonvoices.SeasonsScreens.rows
import obvaria.badshah.pokemonvoices.SeasonsScreens.started
import obvaria.badshah.pokemonvoices.activities.AuthTokenTypeIndicator
import obvaria.badshah.pokemonvoices.activities.DiggiLoginObserver
import obvaria.badshah.pokemonvoices.activities.EpisodesListActivity
import obvaria.badshah.pokemonvoices.activities.ExoVideoPlayer
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.models.diggiLoginResponseModel.DiggiLoginResponse
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EpisodesListTest {

    /**
     * Base address of the local test server, read from a system property on each use; resolved
     * links are expected under its /download/ path.
     */
    private val server get() = System.getProperty("pokemonvoices.server")
    /**
     * The stored seen names at the moment of reading; null when the key is absent.
     */
    private val seen get() = MyApplication.seenUnseenPrefs.getStringSet(PreferenceHelper.Key.seenArray, null)
    /**
     * Firebase node that holds the file host token for other devices to take.
     */
    private val diggiAuth = Firebase.database.getReference("diggiAuth")

    @Before
    fun setUp() {
        SeasonsScreens.prepare()
        // Clearing the node makes each test start without a shared token, so login tests cannot
        // pass on one left by an earlier test.
        diggiAuth.setValue(null)
    }

    @After
    fun tearDown() = SeasonsScreens.finish()

    /**
     * Rows are the list's child views in order, so index 0 is the first episode shown.
     */
    private fun row(screen: EpisodesListActivity, i: Int) = rows(screen).getChildAt(i)

    /**
     * The latest dialog shown, here either an episode's option dialog or a confirmation.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps the episode row, then in its dialog the server and the quality (by name) if given. */
    private fun choose(screen: EpisodesListActivity, i: Int, server: Int?, quality: String?): Dialog {
        // Tapping a row opens its option dialog; server is a view id in that dialog, and quality
        // is a row title such as "480p".
        row(screen, i).performClick()
        val dialog = dialog()
        server?.let { dialog.findViewById<View>(it).performClick() }
        quality?.let { name ->
            val list = dialog.findViewById<RecyclerView>(R.id.rvQuality)
            // Quality rows appear only after the server tap has been handled, so the list is
            // polled until it has children; first throws if no row has the given title.
            assertTrue(TestServer.runUntil { list.childCount > 0 })
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.qualityTitle).text == name }
                .findViewById<View>(R.id.clQuality).performClick()
        }
        // Returned so the caller can tap downloadBtn or viewOnlineBtn in the same dialog.
        return dialog
    }

    /**
     * Asserts that the screen launched ExoVideoPlayer and returns the URL it passed in the
     * VideoUrl extra; a file URI means local playback.
     */
    private fun video(screen: EpisodesListActivity): String = started(screen).let {
        assertEquals(ExoVideoPlayer::class.java.name, it.component!!.className)
        it.getStringExtra("VideoUrl")!!
    }

    /**
     * With "Kadi1x 2.mp4" on disk and "Kadi1x 1" marked seen, row 1 shows a full bar and a delete
     * button without a seen mark, and row 0 the reverse.
     */
    @Test
    fun rowsShowNumberSizeImageDownloadedStateAndSeenMark() {
        // A stored episode is a file in filesDir named after the episode plus ".mp4"; only its
        // presence matters here.
        File(app.filesDir, "Kadi1x 2.mp4").writeText("video")
        MyApplication.seenUnseenPrefs.edit().putStringSet(PreferenceHelper.Key.seenArray, setOf("Kadi1x 1")).apply()
        val screen = episodes("hindi", 0)
        assertEquals("Episode #2", row(screen, 1).findViewById<TextView>(R.id.gCount).text)
        assertEquals("1 MB", row(screen, 1).findViewById<TextView>(R.id.fileSize).text)
        assertEquals(100, row(screen, 1).findViewById<ProgressBar>(R.id.pBarVidUrl).progress)
        assertEquals(View.VISIBLE, row(screen, 1).findViewById<View>(R.id.deleteBtn).visibility)
        assertEquals(View.GONE, row(screen, 0).findViewById<View>(R.id.deleteBtn).visibility)
        assertEquals(View.VISIBLE, row(screen, 0).findViewById<View>(R.id.seenBtn).visibility)
        assertEquals(View.GONE, row(screen, 1).findViewById<View>(R.id.seenBtn).visibility)
        // The list's loader goes once an episode image has loaded.
        assertTrue(TestServer.runUntil { screen.findViewById<View>(R.id.loading).visibility == View.GONE })
    }

    /**
     * A stored file plays from its file URI with no dialog, its name joins the seen set, and its
     * row then shows the seen mark.
     */
    @Test
    fun aDownloadedEpisodePlaysAndIsMarkedSeen() {
        val file = File(app.filesDir, "Episode1x 2.mp4").apply { writeText("video") }
        val screen = episodes("english", 0)
        row(screen, 1).performClick()
        assertEquals(Uri.fromFile(file).toString(), video(screen))
        assertEquals(setOf("Episode1x 2"), seen)
        assertTrue(TestServer.runUntil { row(screen, 1).findViewById<View>(R.id.seenBtn).visibility == View.VISIBLE })
    }

    /**
     * On the second season, Saturn 480p is a direct link. The download writes the stub file's
     * exact bytes under the episode's name, fills the row's bar, shows the delete button and
     * leaves isDownloadActive false.
     */
    @Test
    fun aDirectLinkDownloadsWithProgressOnItsRowThenPlays() {
        val screen = episodes("english", 1)
        choose(screen, 0, R.id.serverSaturn, "480p").findViewById<View>(R.id.downloadBtn).performClick()
        assertEquals("Please Wait for one time Downloading.", ShadowToast.getTextOfLatestToast())
        val file = File(app.filesDir, "Episode2x 1.mp4")
        assertEquals(Uri.fromFile(file).toString(), video(screen))
        assertArrayEquals(File("stubs/data/files/episode2x1.mp4").readBytes(), file.readBytes())
        assertEquals(100, row(screen, 0).findViewById<ProgressBar>(R.id.pBarVidUrl).progress)
        assertEquals(View.VISIBLE, row(screen, 0).findViewById<View>(R.id.deleteBtn).visibility)
        assertFalse(screen.isDownloadActive)
    }

    /**
     * A Saturn 240p link that gives no length is followed to its download page. Viewing online
     * plays the resolved server link and marks the episode seen, and downloading stores the file
     * under the episode's name.
     */
    @Test
    fun aLinkWithoutLengthIsResolvedThroughItsDownloadPage() {
        val screen = episodes("english", 0)
        choose(screen, 1, R.id.serverSaturn, "240p").findViewById<View>(R.id.viewOnlineBtn).performClick()
        assertEquals("$server/download/episode1x2.mp4", video(screen))
        assertEquals(setOf("Episode1x 2"), seen)

        choose(screen, 0, R.id.serverSaturn, "240p").findViewById<View>(R.id.downloadBtn).performClick()
        assertEquals(Uri.fromFile(File(app.filesDir, "Episode1x 1.mp4")).toString(), video(screen))
    }

    /**
     * Neptune needs a login first. Playback then gets the resolved link, prefs keep the token with
     * the "Bearer " prefix, and the same token is written to the diggiAuth node.
     */
    @Test
    fun aFileHostLinkIsResolvedAfterALoginWhoseTokenIsKept() {
        val screen = episodes("english", 0)
        choose(screen, 0, R.id.serverNeptune, "720p").findViewById<View>(R.id.viewOnlineBtn).performClick()
        assertEquals("$server/download/episode1x1.mp4", video(screen))
        val token = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null)!!
        assertTrue(token.startsWith("Bearer "))
        var stored: Any? = null
        // The value arrives on a database callback, so the assertion polls until stored equals the
        // kept token.
        diggiAuth.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { stored = snapshot.getValue(AuthTokenTypeIndicator()) }
            override fun onCancelled(error: DatabaseError) {}
        })
        assertTrue(TestServer.runUntil { stored == token })
    }

    /**
     * With logins refused, the attempt ends with the busy toast, the loader hidden, no active
     * download and no screen started.
     */
    @Test
    fun aFileHostThatRejectsTheLoginEndsTheAttemptWithItsMessage() {
        val screen = episodes("english", 0)
        ShadowToast.reset()
        TestServer.withoutAccounts {
            choose(screen, 0, R.id.serverNeptune, "720p").findViewById<View>(R.id.viewOnlineBtn).performClick()
            // The failed login is allowed up to 30 to report its toast.
            assertTrue(TestServer.runUntil(30) { ShadowToast.getTextOfLatestToast() == "Server is Busy!\nTry after some time.." })
        }
        assertEquals(View.GONE, screen.episodesGiliLoader!!.visibility)
        assertFalse(screen.isDownloadActive)
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    /**
     * Confirming removes the file and resets the row's delete button and bar. Confirming for a
     * file already gone from disk only shows a toast.
     */
    @Test
    fun deletingADownloadedEpisodeRemovesTheFileAndResetsItsRow() {
        val file = File(app.filesDir, "Episode1x 1.mp4").apply { writeText("video") }
        File(app.filesDir, "Episode1x 2.mp4").writeText("video")
        val screen = episodes("english", 0)
        row(screen, 0).findViewById<View>(R.id.deleteBtn).performClick()
        dialog().findViewById<View>(R.id.yesBtn).performClick()
        assertFalse(file.exists())
        assertTrue(TestServer.runUntil { row(screen, 0).findViewById<View>(R.id.deleteBtn).visibility == View.GONE })
        assertEquals(0, row(screen, 0).findViewById<ProgressBar>(R.id.pBarVidUrl).progress)

        // Row 1 still shows its delete button from when the list opened, although its file is now
        // gone.
        File(app.filesDir, "Episode1x 2.mp4").delete()
        row(screen, 1).findViewById<View>(R.id.deleteBtn).performClick()
        dialog().findViewById<View>(R.id.yesBtn).performClick()
        assertEquals("File Already Deleted!", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Clearing a mark through its dialog drops that name from the stored set, and a freshly opened
     * list keeps it cleared while the other mark stays.
     */
    @Test
    fun removingASeenMarkForgetsItForGood() {
        MyApplication.seenUnseenPrefs.edit().putStringSet(PreferenceHelper.Key.seenArray, setOf("Episode1x 1", "Episode1x 2")).apply()
        val screen = episodes("english", 0)
        row(screen, 0).findViewById<View>(R.id.seenBtn).performClick()
        assertEquals("Watched", dialog().findViewById<TextView>(R.id.tvdetail01).text)
        dialog().findViewById<View>(R.id.showUsers).performClick()
        assertTrue(TestServer.runUntil { row(screen, 0).findViewById<View>(R.id.seenBtn).visibility == View.GONE })
        assertEquals(setOf("Episode1x 2"), seen)
        val again = episodes("english", 0)
        assertEquals(View.GONE, row(again, 0).findViewById<View>(R.id.seenBtn).visibility)
        assertEquals(View.VISIBLE, row(again, 1).findViewById<View>(R.id.seenBtn).visibility)
    }

    /**
     * Pressing back while a download runs asks for confirmation, and confirming cancels the task
     * and deletes the partial file without starting the player.
     */
    @Test
    fun backDuringADownloadAsksThenCancelsItAndDeletesThePartialFile() {
        val screen = episodes("english", 0)
        val dialog = choose(screen, 0, R.id.serverSaturn, "480p")
        // The transfer is held back until the user has answered, so the answer comes before its end.
        val transfer = ArrayList<Runnable>()
        // Tasks are only collected here, so the single transfer runs later on the test's own
        // thread.
        ShadowPausedAsyncTask.overrideExecutor { transfer.add(it) }
        dialog.findViewById<View>(R.id.downloadBtn).performClick()
        screen.onBackPressed()
        val ask = dialog() as AlertDialog
        assertEquals("Downloading is Active!\nDo you want to Cancel?",
            ask.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The transfer is run to its end and joined, so the file exists before the main looper
        // delivers the cancellation.
        Thread(transfer.single()).apply { start(); join() }
        val file = File(app.filesDir, "Episode1x 1.mp4")
        assertTrue(file.exists())
        // Idling the main looper runs the pending work that marks the task cancelled and deletes
        // the file.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(EpisodesListActivity.downloadTask4Episodes!!.isCancelled)
        assertFalse(file.exists())
        // Extra time shows that the cancelled download never starts the player.
        TestServer.runUntil(2) { false }
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    /**
     * The checks come in order: no server gives one toast, and a server without a quality gives
     * another. Saturn lists only non-empty links, highest first. Picking marks only that quality,
     * and switching servers drops the pick.
     */
    @Test
    fun serverAndQualityChoices() {
        val screen = episodes("hindi", 0)
        val dialog = choose(screen, 1, null, null)
        dialog.findViewById<View>(R.id.viewOnlineBtn).performClick()
        assertEquals("Select the server first..", ShadowToast.getTextOfLatestToast())
        // Saturn offers the file's non-empty links, highest first.
        choose(screen, 1, R.id.serverSaturn, null)
        // Hindi row 1 has no Saturn 720p link, so only two entries appear.
        assertEquals(listOf("480p", "240p"), screen.qualityList.map { it.qualityName })
        dialog().findViewById<View>(R.id.downloadBtn).performClick()
        assertEquals("Select the streaming quality..", ShadowToast.getTextOfLatestToast())
        choose(screen, 1, R.id.serverSaturn, "240p")
        // Only the tapped 240p entry is selected.
        assertEquals(listOf(false, true), screen.qualityList.map { it.isSelected })
        // Another server drops the choice; this episode has no link on Neptune.
        dialog().findViewById<View>(R.id.serverNeptune).performClick()
        // The Neptune tap empties the choice even though no link is offered, so the next view tap
        // asks for a quality again.
        assertEquals("Servers are down.. Try Later..", ShadowToast.getTextOfLatestToast())
        dialog().findViewById<View>(R.id.viewOnlineBtn).performClick()
        assertEquals("Select the streaming quality..", ShadowToast.getTextOfLatestToast())
        // Row 0 of the same season does have a Neptune link, at 720p only.
        choose(screen, 0, R.id.serverNeptune, null)
        assertEquals(listOf("720p"), screen.qualityList.map { it.qualityName })
    }

    /**
     * After a first login, a stale local token is swapped for the one in Firebase without logging
     * in again. A failed login also falls back to the Firebase token and retries.
     */
    @Test
    fun tokenRefreshTakesAnotherDevicesTokenAndFallsBackToItWhenTheLoginFails() {
        val screen = episodes("english", 0)
        choose(screen, 0, R.id.serverNeptune, "720p").findViewById<View>(R.id.viewOnlineBtn).performClick()
        // Waiting for playback here means the login has finished and the token is stored.
        video(screen)
        val token = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null)
        // A stale token here, a good one in Firebase: it is taken without a new login.
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, "Bearer stale").apply()
        choose(screen, 1, R.id.serverNeptune, "720p").findViewById<View>(R.id.downloadBtn).performClick()
        assertEquals(Uri.fromFile(File(app.filesDir, "Episode1x 2.mp4")).toString(), video(screen))
        assertEquals(token, MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null))
        // A failed login takes whatever Firebase holds and tries again.
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, "Bearer stale").apply()
        // viewOnline is set by hand because no dialog tap precedes this direct call; with it the
        // retry plays the online link.
        screen.viewOnline = true
        // A failed login response is fed straight to the observer, so no network login takes
        // place.
        DiggiLoginObserver(screen).onChanged(DiggiLoginResponse("fail", ""))
        assertEquals("$server/download/episode1x2.mp4", video(screen))
        assertEquals(token, MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, null))
    }
}
