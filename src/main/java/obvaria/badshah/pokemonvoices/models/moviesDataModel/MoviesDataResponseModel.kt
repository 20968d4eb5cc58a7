package obvaria.badshah.pokemonvoices.models.moviesDataModel

/**
 * Defaults to a new MoviesData whose English and Hindi lists are both empty.
 */
data class MoviesDataResponseModel(
    val MoviesData: MoviesData = MoviesData()
)
