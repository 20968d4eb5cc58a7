/*
 * Holds a wallpaper's name and url, which Gson fills from matching JSON keys.
 */
package obvaria.badshah.pokewallpapers.models.pixData

import com.google.gson.annotations.SerializedName

data class Wallpaper(
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("url")
    var url: String? = ""
)
