/*
 * Receives each progress value; complete is true from 100 on.
 */
package obvaria.badshah.pokemonvoices.interfaces

interface ResultListener {
    fun onResultGot(progress: Int, complete: Boolean)
}
