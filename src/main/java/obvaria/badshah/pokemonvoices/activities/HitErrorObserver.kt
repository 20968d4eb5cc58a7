/*
 * Logs one fixed error line per non-null API error, ignoring the message text.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import androidx.lifecycle.Observer

object HitErrorObserver : Observer<String> {
    override fun onChanged(t: String?) {
        if (t != null) {
            Log.e("VoicesApp", "Getting error while hitting the APi.")
        }
    }
}
