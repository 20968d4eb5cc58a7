/*
 * Handles the login response. On success the token is saved locally with a Bearer prefix and also
 * written to the diggiAuth node. OnAuthSetSuccessListener retries the lookup only after that write
 * succeeds. Any other status lets DiggiAuthFallbackListener retry with whatever token the node
 * holds.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import androidx.lifecycle.Observer
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.models.diggiLoginResponseModel.DiggiLoginResponse

class DiggiLoginObserver(val activity: EpisodesListActivity) :
    Observer<DiggiLoginResponse> {
    override fun onChanged(t: DiggiLoginResponse?) {
        t?.apply {
            try {
                val database = Firebase.database
                val myRef = database.getReference("diggiAuth")
                if (status == "success") {
                    // Both copies get the same Bearer-prefixed text, so DiggiAuthValueListener
                    // later finds them equal rather than treating the node's value as a newer
                    // token.
                    MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, "Bearer $token").apply()
                    myRef.setValue("Bearer $token").addOnSuccessListener(
                        OnAuthSetSuccessListener(
                            this@DiggiLoginObserver
                        )
                    )
                } else {
                    myRef.addListenerForSingleValueEvent(DiggiAuthFallbackListener(this@DiggiLoginObserver))
                }
            } catch (e: Exception) {
                Log.e("VOICES_APP", "Exception Occurred while hitting response from DigiBoxApi: $e")
            }
        }
    }
}
