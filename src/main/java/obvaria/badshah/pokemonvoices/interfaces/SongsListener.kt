/*
 * Callback for a tapped song: its name, URL and position.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface SongsListener {
    fun onSongsClickItem(songName: String, songUrl: String, songPositon: Int)
}
