/*
 * Top-level data holder that wraps exactly one Generation value.
 */
package obvaria.badshah.pokemonvoices.models.pokemonData

data class AllPokeDataModel(
    val generation: Generation
)
