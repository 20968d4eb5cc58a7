package obvaria.badshah.pokemonvoices.models.moviesDataModel

import com.google.gson.annotations.SerializedName

/**
 * Each default construction creates fresh empty ArrayLists, so default-built instances never share
 * a list.
 */
data class MoviesData(
    // The JSON keys stay "EnglishMovies" and "HindiMovies"; callers read them in lower camel case.
    @SerializedName("EnglishMovies")
    val englishMovies: ArrayList<EnglishMovy> = ArrayList(),
    @SerializedName("HindiMovies")
    val hindiMovies: ArrayList<HindiMovy> = ArrayList()
)
