/*
 * Mirrors the English episode model field for field for a Hindi episode; its defaults likewise
 * permit construction with no arguments.
 */
package obvaria.badshah.pokemonvoices.models.seasonsData

/**
 * The var fields are part of equals, hashCode and copy, so a changed showSeenIcon alters equality
 * and hash results.
 */
data class EpisodesDataHindi(
    val about: String = "",
    val img: String = "",
    val name: String = "",
    val num: Int = 0,
    val sizeInMb: Int = 0,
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
