/*
 * Runs once the new token has been written to the database, then retries extractUrlFromDiggi. It
 * prefers fbAddEpisodeUrl and uses episodeUrl when that is empty.
 */
package obvaria.badshah.pokemonvoices.activities

import com.google.android.gms.tasks.OnSuccessListener

class OnAuthSetSuccessListener(private val observer: DiggiLoginObserver) :
    OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        if (observer.activity.fbAddEpisodeUrl.isNotEmpty()) {
            observer.activity.extractUrlFromDiggi(observer.activity.fbAddEpisodeUrl)
        } else {
            observer.activity.extractUrlFromDiggi(observer.activity.episodeUrl)
        }
    }
}
