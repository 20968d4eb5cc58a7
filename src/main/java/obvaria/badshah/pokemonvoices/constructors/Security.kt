package obvaria.badshah.pokemonvoices.constructors

/**
 * One generation tile: its title, the message shown while locked, "open" or "lock", and its image.
 */
class Security(
    val gcount: String,
    val lock_msg: String,
    val security: String,
    val G_img: String
)
