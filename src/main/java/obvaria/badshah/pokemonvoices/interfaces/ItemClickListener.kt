/*
 * Callback for a tapped pokemon, given its name and voice.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface ItemClickListener {
    fun onClickItem(pokeName: String, pokeVoice: String)
}
