/*
 * Describes one English movie: a thumbnail plus 720p, 480p and 240p URLs from two sources; every
 * field has a default.
 */
package obvaria.badshah.pokemonvoices.models.moviesDataModel

/**
 * Only loadingProgress, showActive and showSeenIcon are var, so only they can change after
 * construction.
 */
data class EnglishMovy(
    val fileSize: Double = 0.0,
    val name: String="",
    val num: Double=0.0,
    val sizeInMb: Int=0,
    val sizeUnit: String="",
    val thumbnail: String="",
    val digiUrl_720p: String="",
    val digiUrl_480p: String="",
    val digiUrl_240p: String="",
    val googleUrl_720p: String="",
    val googleUrl_480p: String="",
    val googleUrl_240p: String="",
    var loadingProgress: Int = 0,
    var showActive: Boolean = false,
    var showSeenIcon: Boolean = false
)
