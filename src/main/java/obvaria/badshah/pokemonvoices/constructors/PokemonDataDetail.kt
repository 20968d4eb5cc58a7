package obvaria.badshah.pokemonvoices.constructors

/**
 * One pokemon as shown on the voice pages and banners; every field is the String of the same name
 * in models.pokemonData.Rank (img, name, voice, rank, about, types and weaknesses).
 */
class PokemonDataDetail(
    val pok_imgs: String,
    val pok_name: String,
    val pok_voice: String,
    val pokRank: String,
    val pokAbout: String,
    val type1: String,
    val type2: String,
    val type3: String,
    val weakness1: String,
    val weakness2: String,
    val weakness3: String
)
