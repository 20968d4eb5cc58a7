package obvaria.badshah.pokemonvoices.constructors

/**
 * One row of the pokemons-by-type list. count is the row's number among the matches.
 */
class PokemonCatData(
    val pok_imgs: String,
    val pok_name: String,
    val pok_voice: String,
    val rank: String,
    val count: Int
)
