package obvaria.badshah.pokemonvoices.activities.applicationClass

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PreferenceHelper {

    /**
     * The app's default preferences file; MyApplication keeps the result in MyApplication.prefs.
     */
    fun defaultPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Preference keys used across the app.
     */
    object Key {
        // Cached generation JSON (String), one per generation.
        const val allPokeDataGen01 = "allPokeDataGen01"
        const val allPokeDataGen02 = "allPokeDataGen02"
        const val allPokeDataGen03 = "allPokeDataGen03"
        const val allPokeDataGen04 = "allPokeDataGen04"
        const val allPokeDataGen05 = "allPokeDataGen05"
        const val allPokeDataGen06 = "allPokeDataGen06"
        // AES key of the encrypted data files (Base64 String).
        const val specialKey = "specialKey"
        // Digiboxx authorization token (String).
        const val digiAuthToken = "digiAuthToken"
        // Names of the videos marked as seen (StringSet, in seenUnseenPrefs).
        const val seenArray = "seenArray"
        // Wallpaper grid columns (Int).
        const val layoutView = "layoutView"
        // Launches counted for the rating prompt (Int).
        const val openingCount = "openingCount"
        // The user went to rate the app (Boolean).
        const val ratingDone = "ratingDone"
    }
}
