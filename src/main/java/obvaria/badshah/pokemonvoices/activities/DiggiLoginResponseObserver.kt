/*
 * Reacts to the reply of a login request by settling on an auth token and then resuming the
 * pending link extraction on the activity. On a success status the token, prefixed with "Bearer ",
 * is saved to shared preferences and written to the diggiAuth node of the Firebase database, and
 * extraction resumes only after that write succeeds. On any other status the token already held in
 * that node is read once and copied into preferences instead. Either way the activity's
 * fbAddMoviesURL is used when non-empty, otherwise its episodeUrl.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import androidx.lifecycle.Observer
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.models.diggiLoginResponseModel.DiggiLoginResponse

class DiggiLoginResponseObserver(private val activity: MoviesListActivity) : Observer<DiggiLoginResponse> {
    override fun onChanged(t: DiggiLoginResponse?) {
        // A null emission is ignored, so neither token nor extraction changes.
        if (t != null) {
            try {
                val database = Firebase.database
                val digiAuth = database.getReference("diggiAuth")
                // Only the exact string "success" counts; every other status value takes the
                // Firebase read in the else branch.
                if(t.status == "success"){
                    //store this new token in shared prefs
                    MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, "Bearer "+t.token).apply()
                    //store this new token in firebase
                    digiAuth.setValue("Bearer "+t.token)
                        .addOnSuccessListener {
                            //proceed for download/sstream
                            if(activity.fbAddMoviesURL.isNotEmpty()){
                                // Starting here leads back into the file request, whose fail
                                // branch will now compare against this stored token.
                                activity.extractUrlFromDiggi(activity.fbAddMoviesURL)
                            } else {
                                activity.extractUrlFromDiggi(activity.episodeUrl)
                            }
                        }
                } else {
                    //Get the new token from firebase and store it in shared pref and proceed for download/stream
                    digiAuth.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // An empty node gives null here, and putString with a null value
                            // removes the stored token rather than saving one.
                            val value = dataSnapshot.getValue(object : GenericTypeIndicator<String>() {})
                            //store this new token in shared prefs
                            MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, value).apply()
                            //proceed for download/sstream
                            if(activity.fbAddMoviesURL.isNotEmpty()){
                                activity.extractUrlFromDiggi(activity.fbAddMoviesURL)
                            } else {
                                activity.extractUrlFromDiggi(activity.episodeUrl)
                            }

                        }

                        // On a cancelled read nothing is stored and extraction is not resumed, so
                        // the pending request stops here.
                        override fun onCancelled(databaseError: DatabaseError) {
                            Log.w("VoicesApp", "Failed to read DigiAuth value.", databaseError.toException())
                        }
                    })               }

            } catch (e: Exception) {
                // Only exceptions raised while starting these calls are caught; the success
                // listener and Firebase callbacks run later, outside this try.
                Log.e("VoicesApp", "Exception Occurred while hitting response from DigiBoxApi: $e")
            }
        }
    }
}
