/*
 * Runs on the main thread as the splash animation starts. It triggers the screen's subscription
 * check, then plays the growingpkball sound once and keeps that player on the screen.
 */
package obvaria.badshah.pokemonvoices.activities

import android.media.MediaPlayer
import obvaria.badshah.pokemonvoices.R

internal class SplashStartRunnable(private val listener: SplashAnimationListener) : Runnable {
    override fun run() {
        listener.screen.chechSubscription()
        //-------starting player
        listener.screen.player = MediaPlayer.create(listener.screen, R.raw.growingpkball)
        listener.screen.player?.start()
        // The shared listener stops and releases this player when the sound ends.
        listener.screen.player?.setOnCompletionListener(
            PlayerCompletionListener
        )
    }
}
