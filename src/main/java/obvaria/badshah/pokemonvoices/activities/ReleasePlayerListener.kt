/*
 * A stateless completion listener that stops, resets and releases whichever MediaPlayer has
 * finished.
 */
package obvaria.badshah.pokemonvoices.activities

import android.media.MediaPlayer

object ReleasePlayerListener : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mediaplayer: MediaPlayer) {
        mediaplayer.stop()
        mediaplayer.reset()
        mediaplayer.release()
    }
}
