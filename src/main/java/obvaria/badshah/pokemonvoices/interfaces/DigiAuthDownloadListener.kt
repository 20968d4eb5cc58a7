/*
 * Callback reporting whether the auth file download succeeded or not.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface DigiAuthDownloadListener {
    fun onAuthFileDownload(downloaded: Boolean)
}
