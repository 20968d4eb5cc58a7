/*
 * Releases each MediaPlayer when its playback completes, then clears
 * PokemonDetails.lockViewClicking.
 */
package obvaria.badshah.pokemonvoices.activities

import android.media.MediaPlayer

object PokemonDetailsCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        player.stop()
        player.reset()
        player.release()
        PokemonDetails.lockViewClicking = false
    }
}
