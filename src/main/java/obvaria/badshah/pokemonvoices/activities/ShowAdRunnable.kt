/*
 * Shows the activity's loaded interstitial when run; does nothing if none is loaded.
 */
package obvaria.badshah.pokemonvoices.activities

internal class ShowAdRunnable(private val listener: OptionDialogClickListener) : Runnable{
    override fun run() {
        listener.activity.episodesAd?.show(listener.activity)
    }

}
