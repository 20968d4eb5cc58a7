/*
 * Shows the stored interstitial ad; does nothing when it is null.
 */
package obvaria.badshah.pokemonvoices.activities

class InterstitialShowRunnable(private val activity: MoviesListActivity) :Runnable {
    override fun run() {
        activity.moviesAd?.show(activity)
    }
}
