/*
 * Callback delivering a built string together with its generation label.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface StingBuilderListener {
    fun onBuildingString(builder: String, generation: String)
}
