/*
 * Declares the Gson model that reads the authKeyDigi field, defaulting to empty.
 */
package obvaria.badshah.pokemonvoices.activities.authDownloader.responseModel

import com.google.gson.annotations.SerializedName

data class AuthDigiResponseModel(
    @SerializedName("authKeyDigi")
    var authKeyDigi: String? = ""
)
