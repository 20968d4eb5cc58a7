/*
 * Plain data holder for one song entry, including mutable display state.
 */
package obvaria.badshah.pokemonvoices.models.songsData

data class SongsData(val name: String = "", val thumbnail: String = "", val videoUrl: String = "", var loadingProgress: Int = 0, var showActive: Boolean = false) {

}
