/*
 * Robolectric tests of SeasonsListActivity through the SeasonsScreens helpers. On a first run the
 * screen asks for storage, downloads the data files and lists the English seasons, whose cards
 * open EpisodesListActivity. A later run reads the data from disk, and its refresh card restarts
 * the screen to fetch the seasons file again. Each wait goes through TestServer.runUntil, and
 * every wait on a first run also requires chainEnded, so that no download runs on into the next
 * test.
 */
package obvaria.badshah.pokemonvoices

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import obvaria.badshah.pokemonvoices.SeasonsScreens.app
import obvaria.badshah.pokemonvoices.SeasonsScreens.chainEnded
import obvaria.badshah.pokemonvoices.SeasonsScreens.grid
import obvaria.badshah.pokemonvoices.SeasonsScreens.seasons
import obvaria.badshah.pokemonvoices.activities.EpisodesListActivity
import obvaria.badshah.pokemonvoices.activities.SeasonsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SeasonsListTest {

    @Before
    fun setUp() = SeasonsScreens.prepare()

    @After
    fun tearDown() = SeasonsScreens.finish()

    @Test
    fun firstRunAsksForStorageDownloadsTheDataShowsTheEnglishSeasonsAndACardOpensItsEpisodes() {
        val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // With storage denied, opening the screen requests it under code 105; the list only fills
        // after the grant is replayed through onRequestPermissionsResult.
        shadowOf(app).denyPermissions(storage)
        val screen = seasons("english").get()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(105, asked.requestCode)
        shadowOf(app).grantPermissions(storage)
        screen.onRequestPermissionsResult(105, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(TestServer.runUntil(60) { grid(screen).childCount == 2 && chainEnded() })
        // The first run leaves 9 files in the app's documents folder.
        assertEquals(9, app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.listFiles()!!.size)
        assertEquals("Season 2", grid(screen).getChildAt(1).findViewById<TextView>(R.id.tvName).text)
        // A card answers once a card image has loaded.
        assertTrue(TestServer.runUntil { screen.findViewById<View>(R.id.loading).visibility == View.GONE })
        grid(screen).getChildAt(1).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(EpisodesListActivity::class.java.name, next.component!!.className)
        // The card's position in the grid is passed on, with the language the list was opened
        // with.
        assertEquals(1, next.getIntExtra("position", -1))
        assertEquals("english", next.getStringExtra("language"))
    }

    @Test
    fun withTheDataOnDiskTheHindiListLoadsAndTheRefreshCardFetchesTheSeasonsFileAgain() {
        val first = seasons("english").get()
        // This first English run puts the data on disk, so the Hindi screens below read from
        // there.
        assertTrue(TestServer.runUntil(60) { grid(first).childCount == 2 && chainEnded() })
        // A 3-in-42 roll forces an update on opening, which hides the card; open again until it shows, each update
        // being let to end (its list shows) first, so that no two downloads of the seasons file overlap.
        var screen = seasons("hindi").get()
        while (screen.findViewById<View>(R.id.cvWhoViewMe).visibility != View.VISIBLE) {
            // A val copy, so the lambda waits on the screen being updated and not on the var that
            // is reassigned below.
            val updating = screen
            assertTrue(TestServer.runUntil { grid(updating).childCount == 1 })
            screen = seasons("hindi").get()
        }
        assertTrue(TestServer.runUntil { grid(screen).childCount == 1 })
        assertEquals("Season 1 Hindi", grid(screen).getChildAt(0).findViewById<TextView>(R.id.tvName).text)

        val seasonsFile = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Meta\$\$%3000%**lassan((((Data)))).acc")
        // Reset to 0, so that a rewrite by the update shows as lastModified > 0 at the end.
        seasonsFile.setLastModified(0)
        screen.findViewById<View>(R.id.cvWhoViewMe).performClick()
        assertTrue(screen.isFinishing)
        // Robolectric only records the started intent; the test builds the new screen from it
        // itself and checks the update flag it carries.
        val again = shadowOf(screen).nextStartedActivity
        assertTrue(again.getBooleanExtra("update", false))
        val updated = Robolectric.buildActivity(SeasonsListActivity::class.java, again).setup().get()
        assertEquals("Updating..", ShadowToast.getTextOfLatestToast())
        assertTrue(TestServer.runUntil { grid(updated).childCount == 1 })
        assertTrue(seasonsFile.lastModified() > 0)
    }
}
