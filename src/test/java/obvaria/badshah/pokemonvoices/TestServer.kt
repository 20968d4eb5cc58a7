package obvaria.badshah.pokemonvoices

import android.os.Looper
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import java.nio.file.Paths
import java.time.Duration
import org.robolectric.RuntimeEnvironment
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

    /**
     * What the launcher does before any screen with images opens (SplashScreen: Fresco.initialize). Fresco's default
     * native memory chunks need libimagepipeline.so, which has no build for this host JVM (the fetch then hangs with no
     * callback); Java-heap chunks do the same work. Images decode through BitmapFactory, which needs native graphics.
     */
    fun startFresco() {
        val app = RuntimeEnvironment.getApplication()
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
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
