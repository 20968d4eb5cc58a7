package obvaria.badshah.pokemonvoices.models.seasonsData

/**
 * One English season row and its episodes.
 */
data class SeasonEnglish(
    val seasonImg: String = "",
    val seasonName: String = "",
    val episodesDataEnglish: ArrayList<EpisodesDataEnglish> = ArrayList()
)
