package obvaria.badshah.pokemonvoices.models.seasonsData

/**
 * Same shape as SeasonEnglish, holding the Hindi episodes.
 */
data class SeasonHindi(
    val seasonImg: String = "",
    val seasonName: String = "",
    val episodesDataHindi: ArrayList<EpisodesDataHindi> = ArrayList()
)
