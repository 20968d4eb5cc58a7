package obvaria.badshah.pokemonvoices.models.moviesDataModel

/**
 * Each default construction creates fresh empty ArrayLists, so default-built instances never share
 * a list.
 */
data class MoviesData(
    val EnglishMovies: ArrayList<EnglishMovy> = ArrayList(),
    val HindiMovies: ArrayList<HindiMovy> = ArrayList()
)
