package obvaria.badshah.pokemonvoices.models.seasonsData

/**
 * Root of the seasons data file. Gson maps by property name, so the JSON keys are the property
 * names: {"seasonsData": {"seasonEnglish": [...], "seasonHindi": [...]}}.
 */
data class SeasonsPlusEpisodesData(
    val seasonsData: SeasonsData = SeasonsData()
)
