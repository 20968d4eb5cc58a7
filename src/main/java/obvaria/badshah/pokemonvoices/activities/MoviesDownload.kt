/*
 * Downloads one video from a URL into the app's internal files directory as videoName plus ".mp4",
 * running as an AsyncTask. onPreExecute turns the expected size from megabytes into bytes and
 * attaches rvScrollDisable to the list. doInBackground streams the body to disk and publishes
 * whole percentages. onProgressUpdate writes each percentage into the selected language's movie
 * entry in MoviesListActivity and refreshes the list. On success onPostExecute rebuilds the file
 * lists, tells the listener "complete" and opens the new file in ExoVideoPlayer; on failure the
 * partial file is deleted and the listener gets "fail" on the main looper.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URL
import obvaria.badshah.pokemonvoices.adapters.MoviesAdapterEnglish
import obvaria.badshah.pokemonvoices.adapters.MoviesAdapterHindi
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener

/**
 * videoSize is taken as megabytes, and both lists are only appended to, never cleared.
 */
class MoviesDownload(
    private val videoName: String,
    private val videoSize: Int,
    private val rvMovies: RecyclerView,
    private val mContext: Context,
    private val asyncDownloadListener: AsyncListener,
    private val listOfVideoNames: ArrayList<String>,
    private val listOfVideoFiles: ArrayList<File>
):AsyncTask<String, Int, String>(){

    private var downloadProgress: Int? = null
    /**
     * Expected size in bytes, used as the divisor when the server reports no length; it stays zero
     * until onPreExecute runs.
     */
    private var sizeOfFile = BigDecimal.valueOf(0)
    /**
     * Content length reported by the connection, or -1 when it is unknown.
     */
    private var fileLength: Int = 0
    private val rvScrollDisable = SongsList.SongsRvDisabler()
    private var asyncDownloading: Boolean? = null
    private var adapterClickingLock: Boolean? = null
    private var exceptionOccurred: Boolean? = null

    override fun onPreExecute() {
        super.onPreExecute()
        Log.w("MOVIE_DL", "All Set ready to download")
        // For example, a videoSize of 250 gives 250000000.0 bytes, and BigDecimal accepts that
        // double's "2.5E8" string form.
        val sizeOfVideoFile = videoSize.toDouble() * 1000000
        sizeOfFile = BigDecimal(sizeOfVideoFile.toString())

        // Each failure and success path removes this listener again, so it is only attached while
        // a download is in progress.
        rvMovies.addOnItemTouchListener(rvScrollDisable)
        asyncDownloading = true
        exceptionOccurred = false
    }



    override fun doInBackground(vararg p0: String?): String {
        // Kept outside the try so that the catch closes what was opened.
        var inputStream: BufferedInputStream? = null
        var outputStream: FileOutputStream? = null
        try {

            val url = URL(p0[0])

            val connection = url.openConnection()
            connection.connect()
            fileLength = connection.contentLength
            Log.e("MOVIE_DL", "Size of File: "+ fileLength)

            // A length of -1 skips the download entirely, while a length of 0 still downloads and
            // falls back to the estimated progress.
            if (fileLength != -1){
                val storageDir = mContext.filesDir

                if (!storageDir.exists()) {
                    storageDir.mkdir()
                }
                val file = File(storageDir, "$videoName.mp4")

                Log.e("MOVIE_DL", "location to save file: $file")
                // The body is read from the same connection that supplied the length.
                inputStream = BufferedInputStream(connection.getInputStream(), 8192)
                val data = ByteArray(1024)
                var total = 0L
                // The first read happens before the output file is created, so a read that throws
                // right away leaves no file behind.
                var count = inputStream.read(data)
                outputStream = FileOutputStream(file)

                while (count != -1) {
                    total += count
                    outputStream.write(data, 0, count)

                    if (fileLength > 0){
                        // total is a Long, so total*100 does not overflow on large files; for
                        // example, 512000 of 2048000 bytes gives 25.
                        val progressPercentage = (total*100/fileLength).toInt()
                        publishProgress(progressPercentage)
                    }else{
                        // No usable content length: estimate progress from the expected size in MB
                        val progressPercentage = (BigDecimal.valueOf(total*100).divide(sizeOfFile, RoundingMode.HALF_EVEN)).toInt()
                        // For example, 50000000 bytes read against 2.5E8 gives 5000000000 / 2.5E8
                        // = 20, rounded to an integer because the dividend has scale 0.
                        publishProgress(progressPercentage)
                    }



                    count = inputStream.read(data)

                }
                // Flush and close run only when the loop ends normally; the catch closes the
                // streams otherwise.
                outputStream.flush()
                inputStream.close()
                outputStream.close()


            }else{
                MoviesListActivity.downloadTask4Movies?.cancel(true)
                // As on the exception path, the list and the listener are touched on the main
                // looper.
                Handler(mContext.mainLooper).post {
                    asyncDownloading = false
                    adapterClickingLock = false
                    rvMovies.removeOnItemTouchListener(rvScrollDisable)
                    asyncDownloadListener.onAsyncDownload("fail", 0, fileLength.toString())
                }
            }



        } catch (e: Exception){

            Log.e("MOVIE_DL", "Hmmm Leats see the Exception: $e")
            inputStream?.close()
            outputStream?.close()

            // This flag makes onPostExecute skip the success steps.
            exceptionOccurred = true



            // Resets the row's progress to 0 through onProgressUpdate.
            publishProgress(0)






            // This is the same path the try built, so any partly written file is removed.
            val filePath  = mContext.filesDir.toString()+"/"+ videoName +".mp4"

            val currentFile = File(filePath)

            if (currentFile.exists()){
                currentFile.delete()
                Log.w("MOVIE_DL", "File Deleted Successfully.")
            }

            val handler = Handler(mContext.mainLooper!!)
            handler.post {
                // The Runnable is built and run straight away inside the posted lambda, so these
                // steps run on the main looper. Unlike the unknown-length path, they also clear
                // isDownloadActive and hide the loader.
                Runnable {
                    asyncDownloading = false
                    adapterClickingLock = false
                    MoviesListActivity.isDownloadActive = false
                    MoviesListActivity.moviesGiliLoader!!.visibility = View.GONE
                    rvMovies.removeOnItemTouchListener(rvScrollDisable)
                    asyncDownloadListener.onAsyncDownload("fail", 0, fileLength.toString())
                }.run()
            }




        }
        // This string is returned on every path, including failures, so onPostExecute goes by
        // exceptionOccurred and not by the result.
        return "Download Complete!"
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)

        downloadProgress = values[0]!!


        // Any other language value skips the model update, and only notifyDataSetChanged runs.
        if (MoviesListActivity.languageSelected == "english"){
            MoviesListActivity.modelData!!.moviesData.englishMovies[MoviesListActivity.epiPosition!!].loadingProgress = downloadProgress!!
            MoviesListActivity.modelData!!.moviesData.englishMovies[MoviesListActivity.epiPosition!!].showActive = true


            // Replaces the static adapter with a new one built over the updated English list and
            // the activity's listeners.
            MoviesListActivity.mAdapterEnglish = MoviesAdapterEnglish(MoviesListActivity.modelData!!.moviesData.englishMovies, mContext,  MoviesListActivity.moviesListLoader!!, MoviesListActivity.episodesListener!!, MoviesListActivity.episodesDeleteListener!!, MoviesListActivity.seenIconRemoveListener!!)

        }else if(MoviesListActivity.languageSelected == "hindi"){
            MoviesListActivity.modelData!!.moviesData.hindiMovies[MoviesListActivity.epiPosition!!].loadingProgress = downloadProgress!!
            MoviesListActivity.modelData!!.moviesData.hindiMovies[MoviesListActivity.epiPosition!!].showActive = true

            MoviesListActivity.mAdapterHindi = MoviesAdapterHindi(MoviesListActivity.modelData!!.moviesData.hindiMovies, mContext,  MoviesListActivity.moviesListLoader!!, MoviesListActivity.episodesListener!!, MoviesListActivity.episodesDeleteListener!!, MoviesListActivity.seenIconRemoveListener!!)

        }

        // The whole list is redrawn on every progress tick.
        rvMovies.adapter!!.notifyDataSetChanged()


    }


    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)

        var newFile: File? = null

        // onPreExecute set this flag to false, and only the catch in doInBackground sets it to
        // true.
        if (exceptionOccurred == false){
            try {
                val storageDir = mContext.filesDir
                val listOfFiles = storageDir?.listFiles()

                // Every file whose name contains ".mp4", ignoring case, is appended to both lists,
                // next to any entries added before.
                for (i in listOfFiles!!.indices){
                    if (listOfFiles[i].name.contains(".mp4", true)){
                        val fileName = listOfFiles[i].name
                        val filePath = listOfFiles[i].absoluteFile

                        listOfVideoNames.add(fileName)

                        // newFile is set only on an exact name match; otherwise it stays null.
                        if (fileName == "$videoName.mp4"){
                            newFile = listOfFiles[i].absoluteFile

                        }

                        listOfVideoFiles.add(filePath)
                    }
                }
            }catch (e: java.lang.Exception){

            }


            adapterClickingLock = false
            asyncDownloading = false
            asyncDownloadListener.onAsyncDownload("complete", 100 , "")

            Log.w("MOVIE_DL", "Download Completed")

            rvMovies.removeOnItemTouchListener(rvScrollDisable)


            Log.e("MOVIE_DL", "hmmm Lets se the file: $newFile")

            try {
                val intent = Intent(mContext, ExoVideoPlayer::class.java)
                // A null newFile makes Uri.fromFile throw, and the catch below logs that instead
                // of starting the player.
                intent.putExtra("VideoUrl", Uri.fromFile(newFile).toString())
                mContext.startActivity(intent)
            }catch (e:Exception){
                Log.e("MOVIE_DL", "Exception occure just after Download Complete: $e")
            }



        }


    }

}
