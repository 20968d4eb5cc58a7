/*
 * Logs a fixed message for each non-null error string; the string's own text is not logged.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import androidx.lifecycle.Observer

object ErrorLogObserver : Observer<String> {
    override fun onChanged(t: String?) {
        t?.let {
            Log.e("VOICES_APP", "Getting error while hitting the APi.")
        }
    }
}
