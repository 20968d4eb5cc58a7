/*
 * A shared completion listener that stops and releases a MediaPlayer once playback ends, so that
 * player cannot be reused afterwards.
 */
package obvaria.badshah.pokemonvoices.activities

import android.media.MediaPlayer

internal object PlayerCompletionListener
    : MediaPlayer.OnCompletionListener {
    override fun onCompletion(p0: MediaPlayer?) {
        //--------releasing player
        p0?.stop()
        p0?.release()
    }
}
