/*
 * Reacts to each file-lookup response for the episode in progress. It first rebuilds the shared
 * EpisodesDownload task from the activity's file name, size, list view and video lists. A failed
 * status hands off to DiggiAuthValueListener, which adopts a newer token, logs in once or reports
 * failure. On success the first returned path is either played online or downloaded with the new
 * task.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.models.diggiboxFileResponseModel.DiggiboxFileResponse

class DiggiFileObserver(val activity: EpisodesListActivity) :
    Observer<DiggiboxFileResponse> {
    override fun onChanged(t: DiggiboxFileResponse?) {
        t?.apply {

            try {
                val fName = activity.fileName
                val size = activity.fileSize
                val episodesRv = activity.findViewById<RecyclerView>(R.id.rv_4_episodes)
                val videoNames = activity.listOfVideoNames
                val videoFiles = activity.listOfVideoFiles
                // Rebuilt for each response before the status check, so the execute call below
                // runs on a task made from the activity's current fields.
                EpisodesListActivity.downloadTask4Episodes = EpisodesDownload(
                    fName,
                    size,
                    episodesRv,
                    activity,
                    activity,
                    videoNames,
                    videoFiles,
                )
                // A failed lookup causes a single read of the diggiAuth node. The listener decides
                // there whether to retry with another token or request a login.
                if (status == "fail") {
                    val database = Firebase.database
                    val myRef = database.getReference("diggiAuth")
                    myRef.addListenerForSingleValueEvent(DiggiAuthValueListener(this@DiggiFileObserver))
                } else {
                    if (activity.viewOnline) {
                        activity.episodesGiliLoader!!.visibility = View.GONE
                        activity.isDownloadActive = false
                        try {
                            val intent = Intent(activity, ExoVideoPlayer::class.java)
                            // Only the first entry of data is used. An empty list throws here and
                            // is caught just below, so the loader stays hidden and nothing plays.
                            intent.putExtra("VideoUrl", data[0].path_location)
                            activity.addVideoInSeenList()
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            Log.e("VOICES_APP", "Exception Occurred for video DigiBoxApi Url Sent to play: $e")
                        }

                    } else {
                        EpisodesListActivity.downloadTask4Episodes?.execute(data[0].path_location)
                    }
                }
            } catch (e: Exception) {
                Log.e("VOICES_APP", "Exception Occurred while hitting response from DigiBoxApi: $e")
            }
        }
    }
}
