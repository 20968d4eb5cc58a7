/*
 * Gson wrapper that maps a JSON "SongsData" array to song entries.
 */
package obvaria.badshah.pokemonvoices.models.songsData

import com.google.gson.annotations.SerializedName

data class SongsDataResponseModel(@SerializedName("SongsData") val songsData: ArrayList<SongsData> = ArrayList()){
}
