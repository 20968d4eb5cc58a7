/*
 * Handles the reply to a file request: a "fail" status starts token recovery, while any other
 * status sends the first returned path to the video player or to a download task. Recovery reads
 * the diggiAuth Firebase node once. A token there that differs from the stored one is adopted and
 * extraction is retried. A matching or missing token triggers at most one login, guarded by the
 * activity's loginTried flag, and the next failure ends the attempt through onAsyncDownload. The
 * activity's fbAddMoviesURL, episodeUrl, viewOnline and loginTried fields carry the state between
 * these asynchronous steps.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.models.diggiboxFileResponseModel.DiggiboxFileResponse

class DiggiboxResponseObserver(private val activity: MoviesListActivity) : Observer<DiggiboxFileResponse> {
    override fun onChanged(t: DiggiboxFileResponse?) {
        if (t != null) {
            try {
                val fileName = activity.fileName
                val fileSize = activity.fileSize
                val rvMovies = activity.findViewById<RecyclerView>(R.id.rvMovies)
                // A new download task is stored on every non-null reply, before the status is
                // checked, so a later execute uses the activity's current file name, size and
                // lists.
                MoviesListActivity.downloadTask4Movies = MoviesDownload(fileName, fileSize, rvMovies, activity, activity,
                    activity.listOfVideoNames, activity.listOfVideoFiles
                )
                //handle error response here...
                if(t.status == "fail"){
                    //get digiAuth from Firebase and put it here
                    val database = Firebase.database
                    // The same node the login handler writes a fresh token to, so a token from a
                    // recent login is visible here.
                    val digiAuth = database.getReference("diggiAuth")
                    digiAuth.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // With no token in preferences, the default string is what gets
                            // compared.
                            val headerValue = MyApplication.prefs.getString(PreferenceHelper.Key.digiAuthToken, "Bearer ABC")!!
                            val value = dataSnapshot.getValue(object : GenericTypeIndicator<String>() {})
                            val areEqual = (headerValue == value)
                            // An empty node (null) holds no token to adopt, so that case logs in as well.
                            if(!areEqual && value != null){
                                Log.e("VoicesApp", "DigiAuth value from Firebase differs from the stored header value.")
                                // Adopting the Firebase token and retrying does not set
                                // loginTried, so a newer token from Firebase is tried before any
                                // login of our own.
                                MyApplication.prefs.edit().putString(PreferenceHelper.Key.digiAuthToken, value).apply()
                                // fbAddMoviesURL, when non-empty, takes precedence over
                                // episodeUrl, in the same order the login handler uses.
                                if(activity.fbAddMoviesURL.isNotEmpty()){
                                    activity.extractUrlFromDiggi(activity.fbAddMoviesURL)
                                } else {
                                    activity.extractUrlFromDiggi(activity.episodeUrl)
                                }

                            } else if (activity.loginTried) {
                                // a fresh login was already made for this movie: the attempt fails
                                activity.onAsyncDownload("fail", 0, "")
                            } else {
                                // Set before the login is sent. If the retried request fails again
                                // and Firebase still holds the same token, the branch above
                                // reports "fail" instead of logging in a second time.
                                activity.loginTried = true
                                // login if to get a new token from digibox and store it in firebase database
                                val bodyMap = HashMap<String, Any>()
                                bodyMap["force_delete_sessions"] = 0
                                bodyMap["logUsername"] = "user@mail.example"
                                bodyMap["logUserpass"] = "<DIGIBOXX_PASSWORD>"
                                bodyMap["workspace"] = "ExampleWorkspace"
                                // The login reply arrives later through the view model; nothing
                                // here waits for it.
                                activity.getContentViewModel.hitDigiboxLogin("https://api.digiboxx.com/dgb_login_func/dgb_user_login_post_fn/", bodyMap)

                            }

                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            Log.w("VoicesApp", "Failed to read DigiAuth value.", databaseError.toException())
                        }
                    })
                } else {
                    //only perform the following operations if we don't get digiFail response..
                    if(activity.viewOnline){
                        // Every status other than "fail" reaches this branch. The loader is hidden
                        // and the download flag cleared before the intent is built, so both are
                        // reset even if reading t.data[0] throws.
                        MoviesListActivity.moviesGiliLoader!!.visibility = View.GONE
                        MoviesListActivity.isDownloadActive = false
                        try {
                            // send to VideoPlayer
                            val i = Intent(activity, ExoVideoPlayer::class.java)
                            // Only the first entry of t.data is used; an empty list throws and is
                            // caught just below, so nothing plays.
                            i.putExtra("VideoUrl", t.data[0].path_location)
                            activity.addVideoInSeenList()
                            activity.startActivity(i)
                        } catch (e: Exception) {
                            Log.e("VoicesApp", "Exception Occurred for video DigiBoxApi Url Sent to play: $e")
                        }
                    }else{
                        // The task stored above receives the direct path as its parameter.
                        MoviesListActivity.downloadTask4Movies!!.execute(t.data[0].path_location)
                    }

                }

            } catch (e: Exception) {
                // This catches failures while building the task or reading the reply. Errors
                // inside the Firebase callback happen later and are not caught here.
                Log.e("VoicesApp", "Exception Occurred while hitting response from DigiBoxApi: $e")
            }
        }
    }
}
