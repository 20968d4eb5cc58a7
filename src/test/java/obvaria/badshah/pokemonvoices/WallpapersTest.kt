/*
 * Exercises the wallpaper grid and its full view against images served by the stub server. Each
 * test starts the server and the launcher and then builds MainActivity for the grid. The intent a
 * tapped tile starts is fed to a new FullViewActivity, whose set-wallpaper sheet runs work that
 * ends with a toast. runUntil drives the main looper until Fresco loads and that work are done,
 * and the shadow WallpaperManager shows which screens received a bitmap.
 */
package obvaria.badshah.pokemonvoices

import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.activities.wallpapers.FullViewActivity
import obvaria.badshah.pokemonvoices.activities.wallpapers.MainActivity
import obvaria.badshah.pokemonvoices.adapters.WallData
import obvaria.badshah.pokemonvoices.apiUtility.Urls
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast

/**
 * NATIVE graphics mode makes Robolectric decode real bitmaps, so sizes such as 64 x 64 and
 * Fresco's hasImage can be checked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpapersTest {

    /**
     * After the first call, start() sees the pokemonvoices.server property and returns at once;
     * launcher() only creates SplashScreen and answers its update dialog, which leaves the app set
     * up.
     */
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.launcher()
    }

    /** MyApplication starts Koin for every test's application. */
    @After
    fun tearDown() = stopKoin()

    private fun grid(): Pair<MainActivity, RecyclerView> {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // RecyclerView gets laid out.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return screen to screen.findViewById(R.id.rvAllImages)
    }

    /**
     * The holder is null while its row is not laid out, for example just after a span change.
     */
    private fun holder(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position) as WallData?

    private fun loaded(rv: RecyclerView, position: Int) = holder(rv, position)?.imageLoader?.visibility == View.GONE

    private fun spans(rv: RecyclerView) = (rv.layoutManager as GridLayoutManager).spanCount

    /** Taps the wallpaper at position in the grid once it has loaded and opens the screen it asks for. */
    private fun fullView(position: Int): FullViewActivity {
        val (screen, rv) = grid()
        // A tile counts as loaded once its imageLoader is GONE, and the tap waits for that.
        assertTrue(TestServer.runUntil { loaded(rv, position) })
        holder(rv, position)!!.itemView.performClick()
        // nextStartedActivity hands back the intent the tap started, and the full view is built
        // from it with its extras.
        return Robolectric.buildActivity(FullViewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
    }

    /** Set wallpaper, then the sheet's option; waits for the task's toast. */
    private fun setWallpaper(full: FullViewActivity, option: Int): String {
        // Without the reset, a toast from an earlier call on the same screen would end the wait at
        // once; lockAndHomeEachSetOnlyTheirScreen calls this twice.
        ShadowToast.reset()
        full.findViewById<View>(R.id.clSetWallpaper).performClick()
        // The latest dialog is the sheet that clSetWallpaper opened; the callers pass llBoth,
        // llLockScreen or llHomeScreen.
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        // The loader shows right after the choice, before the looper has run, and must be hidden
        // again once the toast appears.
        assertEquals(View.VISIBLE, full.findViewById<View>(R.id.cvLoader).visibility)
        assertTrue(TestServer.runUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(View.GONE, full.findViewById<View>(R.id.cvLoader).visibility)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * The shadow keeps one bitmap per flag and returns null for a screen that was never set.
     */
    private fun wallpaper(which: Int) = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(which)

    @Test
    fun gridShowsTheWallpapersOfTheAssetInTwoColumns() {
        val (_, rv) = grid()
        assertEquals(View.VISIBLE, rv.visibility)
        assertEquals(8, rv.adapter!!.itemCount)
        assertEquals(2, spans(rv))
        assertTrue(TestServer.runUntil { loaded(rv, 0) && loaded(rv, 1) })
        // Positions count from 0 and names from 1, so position 1 is Wallpaper 2.
        assertEquals("Wallpaper 2", holder(rv, 1)!!.name.text)
        assertTrue((holder(rv, 1)!!.img.hierarchy as GenericDraweeHierarchy).hasImage())
    }

    @Test
    fun layoutButtonSwitchesBetweenTwoAndFourColumnsAndTheChoiceIsKept() {
        val (screen, rv) = grid()
        val button = screen.findViewById<View>(R.id.chnageLayout)
        // A layoutView of 1 means two columns and 2 means four: one press stores 2 and sets four
        // spans, and the next press restores 1 and two spans.
        button.performClick()
        assertEquals(4, spans(rv))
        assertEquals(2, MyApplication.prefs.getInt(PreferenceHelper.Key.layoutView, 1))
        // The span change lays the rows out again, so the test waits for the holder before reading
        // it.
        assertTrue(TestServer.runUntil { holder(rv, 0) != null })
        // The four-column rows never show a loader.
        assertEquals(View.GONE, holder(rv, 0)!!.imageLoader.visibility)
        assertEquals(View.VISIBLE, button.visibility)
        // The next visit opens in the saved layout.
        assertEquals(4, spans(grid().second))
        button.performClick()
        assertEquals(2, spans(rv))
        assertEquals(1, MyApplication.prefs.getInt(PreferenceHelper.Key.layoutView, 1))
    }

    @Test
    fun aLoadedWallpaperOpensFullViewAtItsPositionAndThePagerGoesThroughAll() {
        val (screen, rv) = grid()
        assertTrue(TestServer.runUntil { loaded(rv, 2) })
        holder(rv, 2)!!.itemView.performClick()
        val intent: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(FullViewActivity::class.java.name, intent.component!!.className)
        val full = Robolectric.buildActivity(FullViewActivity::class.java, intent).setup().get()
        val pager = full.findViewById<ViewPager>(R.id.vpFullView)
        assertEquals(8, pager.adapter!!.count)
        // The pager opens at the tapped position 2, not at the first page.
        assertEquals(2, pager.currentItem)
        for (page in 0 until 8) {
            // With false the scroll is not animated, so currentItem changes at once; idle() then
            // lets the pager build the new page and its neighbours.
            pager.setCurrentItem(page, false)
            assertEquals(page, pager.currentItem)
            shadowOf(Looper.getMainLooper()).idle()
            // The page and its neighbours were made and their images shown; pages out of reach are out of the pager.
            assertTrue(pager.childCount <= 3)
            assertTrue(TestServer.runUntil {
                (0 until pager.childCount).all {
                    (pager.getChildAt(it).findViewById<SimpleDraweeView>(R.id.newBannerImg).hierarchy).hasImage()
                }
            })
        }
    }

    @Test
    fun setBothScreensSetsTheWallpaperFetchedFromTheServer() {
        // Position 3 is the fourth wallpaper, which is served from wall_4.png.
        val full = fullView(3)
        assertEquals("Wallpaper set..", setWallpaper(full, R.id.llBoth))
        // The bitmap Fresco decoded from the server's 64 x 64 wall_4.png.
        assertEquals(64, wallpaper(WallpaperManager.FLAG_LOCK)!!.width)
        assertEquals(64, wallpaper(WallpaperManager.FLAG_SYSTEM)!!.height)
    }

    @Test
    fun lockAndHomeEachSetOnlyTheirScreen() {
        val full = fullView(0)
        assertEquals("Wallpaper set..", setWallpaper(full, R.id.llLockScreen))
        assertTrue(wallpaper(WallpaperManager.FLAG_LOCK) != null)
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
        assertEquals("Wallpaper set..", setWallpaper(full, R.id.llHomeScreen))
        assertTrue(wallpaper(WallpaperManager.FLAG_SYSTEM) != null)
    }

    @Test
    fun aWallpaperThatCannotBeFetchedIsReportedAsNotSetEvenAfterASuccess() {
        val full = fullView(0)
        assertEquals("Wallpaper set..", setWallpaper(full, R.id.llHomeScreen))
        // A one-item list is given as the pokeData extra, passed through Urls.serve; the test
        // relies on the server having no gone.png to return.
        val missing = Intent(full, FullViewActivity::class.java)
            .putExtra("pokeData", Urls.serve("{\"wallpapers\":[{\"name\":\"Gone\",\"url\":\"https://wallpapers.example/gone.png\"}]}"))
        val other = Robolectric.buildActivity(FullViewActivity::class.java, missing).setup().get()
        // The earlier success belonged to another FullViewActivity; this screen reports its own
        // failed fetch.
        assertEquals("Image not loaded yet.", setWallpaper(other, R.id.llHomeScreen))
    }
}
