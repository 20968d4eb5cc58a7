/*
 * Callback for a download's status, percent done and file length.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface AsyncListener {
    fun onAsyncDownload(downloadStatus: String, downloadedProgress: Int, fileLength: String)
}
