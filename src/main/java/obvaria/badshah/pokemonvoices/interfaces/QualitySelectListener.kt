/*
 * Callback for a chosen quality, given its name and URL.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface QualitySelectListener {
    fun onSelectedQuality(qualityName: String, qualityUrl: String)
}
