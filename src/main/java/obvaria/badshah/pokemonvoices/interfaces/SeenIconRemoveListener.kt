/*
 * Callback asking to clear a video's seen mark, by name and position.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface SeenIconRemoveListener {
    fun onRemove(videoName: String, position: Int)
}
