/*
 * Callback for a tapped episode: its name, the DigiBoxx and Google links per quality, its size and
 * its list position.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface EpisodesListener {
    fun onEpisodeClickItem(
        episodeName: String,
        digiUrl_720p: String,
        digiUrl_480p: String,
        digiUrl_240p: String,
        googleUrl_720p: String,
        googleUrl_480p: String,
        googleUrl_240p: String,
        videoSize: Int,
        episodePositon: Int
    )
}
