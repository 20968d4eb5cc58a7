package obvaria.badshah.pokemonvoices.activities

internal class ShowAdRunnable(private val observer: OptionDialogClickListener) : Runnable{
    override fun run() {
        // Does nothing if the ad has not loaded or was already shown and cleared.
        observer.activity.episodesAd?.show(observer.activity)
    }

}
