/*
 * Flat record where every field, rank included, is a non-null String, with three fixed slots each
 * for types and weaknesses.
 */
package obvaria.badshah.pokemonvoices.models.pokemonData

data class Rank(
    val about: String,
    val img: String,
    val name: String,
    val rank: String,
    val type1: String,
    val type2: String,
    val type3: String,
    val voice: String,
    val weakness1: String,
    val weakness2: String,
    val weakness3: String
)
