package obvaria.badshah.pokemonvoices

import android.app.Activity
import android.os.Looper
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import obvaria.badshah.pokemonvoices.activities.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/**
 * Starts the stub server (stubs/server) once per test JVM on a free loopback port and points the app at it, before
 * the app's Urls are read. It serves a copy of stubs/data, which a test may change for a while.
 */
object TestServer {

    fun start() {
        if (System.getProperty("pokemonvoices.server") == null) {
            val data = Files.createTempDirectory("stubdata")
            Paths.get(System.getProperty("stubs.dir", "stubs"), "data").toFile().copyRecursively(data.toFile(), true)
            Runtime.getRuntime().addShutdownHook(Thread { data.toFile().deleteRecursively() })
            val server = StubServer(data, 0)
            // Kept in properties, which every test class's sandbox shares.
            System.setProperty("pokemonvoices.stubdata", data.toString())
            System.setProperty("pokemonvoices.server", server.address)
        }
    }

    /** Runs [block] while the file host has no account, so that it rejects every login. */
    fun withoutAccounts(block: () -> Unit) {
        val accounts = Paths.get(System.getProperty("pokemonvoices.stubdata"), "accounts.json")
        val kept = Files.readString(accounts)
        Files.writeString(accounts, "[]")
        try {
            block()
        } finally {
            Files.writeString(accounts, kept)
        }
    }

    /**
     * The launcher as a user meets it: its onCreate sets the app up (Fresco among it), and its update dialog (the store
     * has 1.1) is answered with Later before a tile opens a screen, so no dialog of the launcher comes later.
     */
    fun launcher() {
        Robolectric.buildActivity(SplashScreen::class.java).create()
        Launcher.closeUpdate()
    }

    /** Builds the screen as setup() does, handing it to [created] after onCreate, before the looper has run. */
    fun <T : Activity> open(controller: ActivityController<T>, created: (T) -> Unit): T {
        created(controller.create().get())
        return controller.start().postCreate(null).resume().visible().get()
    }

    /** Runs the main looper, letting the app's timers and background work go on, until done() or the time is up. */
    fun runUntil(seconds: Long = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }
}
