package obvaria.badshah.pokemonvoices.models.moviesDataModel

import com.google.gson.annotations.SerializedName

/**
 * Defaults to a new MoviesData whose English and Hindi lists are both empty.
 */
data class MoviesDataResponseModel(
    // The JSON key stays "MoviesData"; callers read it as moviesData.
    @SerializedName("MoviesData")
    val moviesData: MoviesData = MoviesData()
)
