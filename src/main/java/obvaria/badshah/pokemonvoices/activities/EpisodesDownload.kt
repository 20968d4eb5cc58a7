/*
 * Downloads one episode video on a background thread into the app's files directory as
 * "<videoName>.mp4". It reports percentage progress into the episode model that
 * EpisodesListActivity holds statically, and refreshes the episode list as it goes. onPreExecute
 * blocks touches on the list and sets a fallback size. doInBackground streams the bytes; on an
 * unknown length or an exception it posts a failure callback to the main looper. onPostExecute,
 * when no exception was recorded, adds the app's .mp4 files to the caller's lists, reports
 * completion and opens the player on the new file.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

import obvaria.badshah.pokemonvoices.adapters.EpisodesAdapterEnglish
import obvaria.badshah.pokemonvoices.adapters.EpisodesAdapterHindi
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener

class EpisodesDownload(private val videoName: String,private val videoSize: Int,private val rv_4_episodes: RecyclerView,private val mContext: Context,private val asyncDownloadListener: AsyncListener, private val listOfVideoNames: ArrayList<String>,private val listOfVideoFiles: ArrayList<File>) : AsyncTask<String, Int, String>() {

    /**
     * Added to rv_4_episodes before the download starts, so the list ignores touches until a
     * failure callback or onPostExecute removes it.
     */
    private val rvScrollDisable= SongsList.SongsRvDisabler()
    private var asyncDownloading: Boolean?= null
    private var adapterClickingLock: Boolean?= null
    private var downloadProgress: Int?=null
    /**
     * Stays null until onPreExecute sets it to false. The catch sets it to true, which makes
     * onPostExecute skip the file listing, the completion callback and the player launch.
     */
    private var exceptionOccurred: Boolean?= null
    private var fileLength: Int= 0
    private var sizeOfFile: Double= 0.0


    override fun onPreExecute() {
        super.onPreExecute()
        Log.w("BADSHAH","All Set ready to download")

        // videoSize is scaled by 1,000,000, so 50 becomes 50,000,000.0. It is used as the progress
        // divisor only when the server reports a length that is not positive.
        sizeOfFile= videoSize * 1000000.0
        rv_4_episodes.addOnItemTouchListener(rvScrollDisable)
        asyncDownloading=true
        exceptionOccurred= false
    }

    override fun doInBackground(vararg aurl: String?): String {
        // Kept outside the try so that the catch closes what was opened.
        var input: BufferedInputStream? = null
        var output: FileOutputStream? = null
        try {

            var count: Int
            val url = URL(aurl[0])
            val connection = url.openConnection()
            connection.connect()


            // The length and the bytes both come from this connection.
            fileLength = connection.contentLength
            Log.w("BADSHAH", "Size of File: $fileLength")

            // A length of -1 means the server gave none. Nothing is written in that case, and
            // failure is reported instead.
            if(fileLength != -1) {

                val filePath = mContext.filesDir
                if(!filePath!!.exists()){
                    filePath.mkdir()
                }

                val currentVideoName = "$videoName.mp4"
                // Built in the same way as the path the catch deletes, so a partial file can be
                // found and removed there.
                val file = File(filePath,currentVideoName)

                // Input stream
                input = BufferedInputStream(connection.getInputStream(), 8192)

                // Output stream
                output = FileOutputStream(file)

                val data = ByteArray(1024)
                var total: Long = 0

                // Each read fills up to 1024 bytes and count holds how many arrived. The loop ends
                // when read returns -1 at the end of the stream.
                while (input.read(data).also { count = it } != -1) {
                    total += count
                    output.write(data,0,count)
                    if(fileLength > 0) {
                        // total is a Long, so total * 100 cannot overflow an Int. For example,
                        // 5,242,880 bytes of 10,485,760 gives 50.
                        publishProgress(((total * 100) / fileLength).toInt())
                    }else{
                        // Reached only for a length of 0 or below -1. The Double result is
                        // truncated, so 12,345,678 of 50,000,000.0 gives 24.
                        publishProgress(((total * 100) / sizeOfFile).toInt())
                    }
                }
                output.flush()

                // closing streams
                input.close()
                output.close()
            }else{
                // Cancels whatever task the activity holds in downloadTask4Episodes.
                EpisodesListActivity.downloadTask4Episodes?.cancel(true)
                // As on the exception path, the list and the listener are touched on the main
                // looper.
                Handler(mContext.mainLooper).post {
                    asyncDownloading= false
                    adapterClickingLock= false
                    rv_4_episodes.removeOnItemTouchListener(rvScrollDisable)
                    asyncDownloadListener.onAsyncDownload("fail",0,"$fileLength")
                }
            }


        } catch (e: Exception) {
            Log.w("BADSHAH", "Hmmm Leats see the Exception: $e")
            input?.close()
            output?.close()
            exceptionOccurred= true
            // Sends 0 through onProgressUpdate, which resets the episode's shown progress.
            publishProgress(0)



            // deleting partially downloaded file
            val filePath = mContext.filesDir.toString() + "/" + videoName + ".mp4"
            val file= File(filePath)
            if(file.exists()){
                file.delete()
                Log.w("BADSHAH","File Deleted Successfully.")
            }


            Handler(mContext.mainLooper).post {
                asyncDownloading= false
                adapterClickingLock= false
                rv_4_episodes.removeOnItemTouchListener(rvScrollDisable)
                asyncDownloadListener.onAsyncDownload("fail",0,"$fileLength")
            }

        }
        // Returned on success and failure alike; onPostExecute decides by exceptionOccurred, not
        // by this string.
        return "Download Complete!"
    }


    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)

        // values[0] is the single percentage passed to publishProgress.
        this.downloadProgress=  values[0]!!

        // Only "english" and "hindi" update the model. Any other value only makes the list refresh
        // through its current adapter.
        if(EpisodesListActivity.languageSelected== "english"){
            EpisodesListActivity.modelData!!.seasonsData.seasonEnglish[EpisodesListActivity.seasonPosition!!].episodesDataEnglish[EpisodesListActivity.epiPosition!!].loadingProgress = downloadProgress!!
            EpisodesListActivity.modelData!!.seasonsData.seasonEnglish[EpisodesListActivity.seasonPosition!!].episodesDataEnglish[EpisodesListActivity.epiPosition!!].showActive = true

            // The new adapter goes into the activity's static field. The refresh below goes
            // through whichever adapter is already set on rv_4_episodes.
            EpisodesListActivity.mAdapterEnglish = EpisodesAdapterEnglish(EpisodesListActivity.modelData!!.seasonsData.seasonEnglish[EpisodesListActivity.seasonPosition!!].episodesDataEnglish,
                mContext,EpisodesListActivity.episodesListLoader!!,EpisodesListActivity.episodesListener!!,EpisodesListActivity.episodesDeleteListener!!,EpisodesListActivity.seenIconRemoveListener!!)

        }else if(EpisodesListActivity.languageSelected== "hindi"){
            EpisodesListActivity.modelData!!.seasonsData.seasonHindi[EpisodesListActivity.seasonPosition!!].episodesDataHindi[EpisodesListActivity.epiPosition!!].loadingProgress = downloadProgress!!
            EpisodesListActivity.modelData!!.seasonsData.seasonHindi[EpisodesListActivity.seasonPosition!!].episodesDataHindi[EpisodesListActivity.epiPosition!!].showActive = true

            EpisodesListActivity.mAdapterHindi = EpisodesAdapterHindi(EpisodesListActivity.modelData!!.seasonsData.seasonHindi[EpisodesListActivity.seasonPosition!!].episodesDataHindi,
                mContext,EpisodesListActivity.episodesListLoader!!,EpisodesListActivity.episodesListener!!,EpisodesListActivity.episodesDeleteListener!!,EpisodesListActivity.seenIconRemoveListener!!)

        }
        rv_4_episodes.adapter!!.notifyDataSetChanged()


    }
    override fun onPostExecute(result: String) {
        super.onPostExecute(result)

        var myFile: File?= null
            // False only when onPreExecute ran and the catch never fired.
            if(exceptionOccurred== false){

                try {
                    // The lists are appended to, not cleared, so any .mp4 already listed is added
                    // again. A null files directory throws, and the empty catch swallows it.
                    val videoFilesList = mContext.filesDir?.listFiles()!!
                    for (i in videoFilesList.indices) {

                        // The match ignores case and checks anywhere in the name, so "a.MP4"
                        // counts.
                        if (videoFilesList[i].name.contains(".mp4", true)) {
                            val videoName = videoFilesList[i].name
                            val videoFileObject = videoFilesList[i].absoluteFile
                            listOfVideoNames.add(videoName)
                            // myFile stays null if no file has exactly the downloaded name.
                            if (videoName == "${this.videoName}.mp4") {
                                myFile = videoFilesList[i].absoluteFile
                            }
                            listOfVideoFiles.add(videoFileObject)
                        }
                    }
                } catch (e: Exception) {
                }


                adapterClickingLock= false
                asyncDownloading= false


                asyncDownloadListener.onAsyncDownload("complete",100,"")
                Log.w("BADSHAH","Download Completed")

            rv_4_episodes.removeOnItemTouchListener(rvScrollDisable)

            Log.e("BADSHAH","hmmm Lets se the file: $myFile")

            // A null myFile makes Uri.fromFile fail; the catch only logs, so no player opens.
            try {
                var intent= Intent(mContext,ExoVideoPlayer::class.java)
                // The player receives the file URI as a string under the "VideoUrl" key.
                intent.putExtra("VideoUrl",
                    Uri.fromFile(myFile).toString())
                mContext.startActivity(intent)
            } catch (e: Exception) {
                Log.e(
                    "BADSHAH",
                    "Exception occure just after Download Complete: $e"
                )
            }
        }

    }

}
