/*
 * Holds one entry of MoviesData.hindiMovies, with three resolutions of URL under each of two
 * prefixes.
 */
package obvaria.badshah.pokemonvoices.models.moviesDataModel

/**
 * Every parameter has a default, so absent keys keep these values; only the last three fields can
 * change after creation.
 */
data class HindiMovy(
    val fileSize: Double = 0.0,
    val name: String = "",
    val num: Double = 0.0,
    val sizeInMb: Int = 0,
    val sizeUnit: String = "",
    val thumbnail: String = "",
    val digiUrl_720p: String = "",
    val digiUrl_480p: String = "",
    val digiUrl_240p: String = "",
    val googleUrl_720p: String = "",
    val googleUrl_480p: String = "",
    val googleUrl_240p: String = "",
    var loadingProgress: Int = 0,
    var showActive: Boolean = false,
    var showSeenIcon: Boolean = false
)
