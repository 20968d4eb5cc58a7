package obvaria.badshah.pokemonvoices.models.seasonsData

/**
 * Both season lists default to fresh empty ArrayLists.
 */
data class SeasonsData(
    val seasonEnglish: ArrayList<SeasonEnglish> = ArrayList(),
    val seasonHindi: ArrayList<SeasonHindi> = ArrayList()
)
