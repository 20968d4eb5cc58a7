/*
 * Pairs a quality name and URL with a mutable selection flag; toggling isSelected changes equals
 * and hashCode.
 */
package obvaria.badshah.pokemonvoices.models.qualitiesModel

data class Qualities(
    val qualityName: String,
    val qualityUrl: String,
    var isSelected:Boolean
)
