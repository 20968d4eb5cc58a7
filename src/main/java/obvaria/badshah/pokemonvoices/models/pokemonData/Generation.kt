/*
 * Holds an ordered list of Rank entries for one generation.
 */
package obvaria.badshah.pokemonvoices.models.pokemonData

data class Generation(
    val rank: List<Rank>
)
