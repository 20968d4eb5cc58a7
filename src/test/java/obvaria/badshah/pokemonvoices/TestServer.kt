package obvaria.badshah.pokemonvoices

import android.os.Looper
import java.nio.file.Paths
import java.time.Duration
import obvaria.badshah.pokemonvoices.activities.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Starts the stub server (stubs/server) once per test JVM on a free loopback port and points the app at it, before
 * the app's Urls are read.
 */
object TestServer {

    fun start() {
        if (System.getProperty("pokemonvoices.server") == null) {
            val server = StubServer(Paths.get(System.getProperty("stubs.dir", "stubs"), "data"), 0)
            System.setProperty("pokemonvoices.server", server.address)
        }
    }

    /** The launcher as a user starts it: its onCreate sets the app up (Fresco among it) before a tile opens a screen. */
    fun launcher() {
        Robolectric.buildActivity(SplashScreen::class.java).create()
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
