package obvaria.badshah.pokemonvoices

import android.Manifest
import android.content.Intent
import android.os.AsyncTask
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import obvaria.badshah.pokemonvoices.activities.EpisodesListActivity
import obvaria.badshah.pokemonvoices.activities.SeasonsListActivity
import obvaria.badshah.pokemonvoices.activities.SongsList
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the season and episode screens as the launcher tiles and season cards do (tests run with native graphics). */
object SeasonsScreens {

    val app get() = RuntimeEnvironment.getApplication()

    /** Each test makes a new MyApplication, which starts Koin again: stop the last test's. */
    fun finish() = org.koin.core.context.stopKoin()

    /** The launcher started (it sets the app up), then storage granted. */
    fun prepare() {
        TestServer.start()
        TestServer.launcher()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun seasons(language: String): ActivityController<SeasonsListActivity> =
        Robolectric.buildActivity(SeasonsListActivity::class.java,
            Intent(app, SeasonsListActivity::class.java).putExtra("language", language)).setup()

    fun grid(screen: SeasonsListActivity): RecyclerView = screen.findViewById(R.id.rv_4_seasons)

    /**
     * A first run lists the seasons once the theme songs file is in, while the chain's last download (the movies file)
     * goes on; this holds once it has ended, so that it cannot run on into the next test's chain.
     */
    fun chainEnded() = SongsList.downloadTask4Songs?.status != AsyncTask.Status.RUNNING

    fun rows(screen: EpisodesListActivity): RecyclerView = screen.findViewById(R.id.rv_4_episodes)

    /** The season list (downloading the data on a first run), then a tap on season [position]'s card. */
    fun episodes(language: String, position: Int): EpisodesListActivity {
        val seasons = seasons(language).get()
        check(TestServer.runUntil(60) {
            grid(seasons).childCount > position && seasons.findViewById<View>(R.id.loading).visibility == View.GONE &&
                chainEnded()
        })
        grid(seasons).getChildAt(position).performClick()
        val screen = Robolectric.buildActivity(EpisodesListActivity::class.java, shadowOf(seasons).nextStartedActivity)
            .setup().get()
        check(TestServer.runUntil { rows(screen).childCount == 2 })
        return screen
    }

    /** The next activity the screen started, once it has. */
    fun started(screen: android.app.Activity): Intent {
        check(TestServer.runUntil(30) { shadowOf(screen).peekNextStartedActivity() != null })
        return shadowOf(screen).nextStartedActivity
    }
}
