/*
 * Used after a login that did not succeed. It reads the token stored in the diggiAuth database
 * node, saves it in preferences and retries extractUrlFromDiggi. The retry prefers fbAddEpisodeUrl
 * and uses episodeUrl when that is empty.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper

class DiggiAuthFallbackListener(private val observer: DiggiLoginObserver) :
    ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val digiboxAuth = dataSnapshot.getValue(
            FallbackTokenTypeIndicator()
        )
        // Saved even when the node is empty; in that case putString with null removes the saved
        // token before the retry.
        MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, digiboxAuth).apply()
        if (observer.activity.fbAddEpisodeUrl.isNotEmpty()) {
            observer.activity.extractUrlFromDiggi(observer.activity.fbAddEpisodeUrl)
        } else {
            observer.activity.extractUrlFromDiggi(observer.activity.episodeUrl)
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("VOICES_APP", "Failed to read DigiAuth value.", error.toException())
    }
}
