/*
 * Callback for a newer store version; GetVersionCode always passes true.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface LiveVersionCodeListener {
    fun onUpdateAvailable(updateAvailable: Boolean, liveVersionCode: String)
}
