package obvaria.badshah.pokemonvoices.activities

class ShowAdRunnable(private val observer: ShowOptionDialogCallback) : Runnable{
    override fun run() {
        // Does nothing if the ad has not loaded or was already shown and cleared.
        observer.activity.episodesAd?.show(observer.activity)
    }

}
