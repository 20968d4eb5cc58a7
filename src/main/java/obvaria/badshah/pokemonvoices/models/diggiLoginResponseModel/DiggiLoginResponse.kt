package obvaria.badshah.pokemonvoices.models.diggiLoginResponseModel

/**
 * Reply of the Digiboxx login: status is "success" or "fail"; on success token is the bare token,
 * which callers store as "Bearer <token>".
 */
data class DiggiLoginResponse(
    val status: String = "",
    val token: String = ""
)
