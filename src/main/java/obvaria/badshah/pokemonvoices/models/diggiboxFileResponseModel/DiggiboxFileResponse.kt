/*
 * Pairs a status string with a list of Data file entries.
 */
package obvaria.badshah.pokemonvoices.models.diggiboxFileResponseModel

data class DiggiboxFileResponse(
    val data: List<Data>,
    val status: String
)
