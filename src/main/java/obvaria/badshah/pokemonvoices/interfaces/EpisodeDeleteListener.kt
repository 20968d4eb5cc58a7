/*
 * Callback asking to delete a video by name and position.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface EpisodeDeleteListener {
    fun onDelete(videoName: String, position: Int)
}
