/*
 * Callback reporting whether a JSON file downloaded, with a count.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface DownloadCompleteListener {
    fun onJsonFileDownload(downloaded: Boolean, count: Int)
}
