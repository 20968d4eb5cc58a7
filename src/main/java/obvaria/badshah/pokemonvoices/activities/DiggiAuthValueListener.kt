package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper

/**
 * Handles the shared token read that follows a failed DigiBoxx file request.
 */
class DiggiAuthValueListener(private val observer: DiggiFileObserver) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val authHeader = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, "Bearer ABC")!!
        // Null when the node holds no value: there is no token to adopt.
        val digiboxAuth = dataSnapshot.getValue(AuthTokenTypeIndicator())
        // A different Firebase token is stored and the lookup retried. An equal token is the one
        // that just failed, and no token means none was saved yet, so a fresh login is requested;
        // if one was already made for this video, the attempt fails instead.
        if (digiboxAuth != null && authHeader != digiboxAuth) {
            Log.e("VOICES_APP", "Lets see the Auth Value from Firebase:::$digiboxAuth")
            Log.e("VOICES_APP", "Lets see the Auth Value from header:::$authHeader")
            MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, digiboxAuth).apply()
            if (observer.activity.fbAddEpisodeUrl.isNotEmpty()) {
                observer.activity.extractUrlFromDiggi(observer.activity.fbAddEpisodeUrl)
            } else {
                observer.activity.extractUrlFromDiggi(observer.activity.episodeUrl)
            }

        }else if (observer.activity.loginTried) {
            observer.activity.onAsyncDownload("fail", 0, "")
        }else{
            observer.activity.loginTried = true
            val map = hashMapOf<String, Any>()
            map["force_delete_sessions"] = 0
        map["logUsername"] = "user@mail.example"
        map["logUserpass"] = "YOUR_DIGIBOXX_PASSWORD"
        map["workspace"] = "demo-workspace"
            observer.activity.getContentViewModel.hitDigiboxLogin("https://api.digiboxx.com/dgb_login_func/dgb_user_login_post_fn/", map)
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("VOICES_APP", "Failed to read DigiAuth value.", error.toException())
    }
}
