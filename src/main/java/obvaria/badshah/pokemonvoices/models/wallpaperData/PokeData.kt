/*
 * Gson model that maps a JSON "wallpapers" array to a nullable list of wallpapers.
 */
package obvaria.badshah.pokemonvoices.models.wallpaperData

import com.google.gson.annotations.SerializedName

import obvaria.badshah.pokewallpapers.models.pixData.Wallpaper

data class PokeData(
    @SerializedName("wallpapers")
    var wallpapers: ArrayList<Wallpaper>? = ArrayList()
)
