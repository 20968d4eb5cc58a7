/*
 * Downloads one file from the URL passed as the first execute argument and saves it as fileName in
 * the app's external documents directory, streaming it in 1 KB chunks and publishing percent
 * progress. onPreExecute clears the shared exceptionOccurred flag, doInBackground sets it on
 * failure, and onPostExecute reads it to decide whether to report completion. When no content
 * length is reported, the other screens' download tasks are cancelled and asyncDownloadListener
 * gets "fail". On an exception it gets "exception", MyApplication.count is reset and the partial
 * file is deleted.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.widget.Toast
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.interfaces.AsyncListener
import obvaria.badshah.pokemonvoices.interfaces.DownloadCompleteListener
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class JsonDownloader(
    private val fileName: String,
    private val mContext: Context,
    private var downloaderListener : DownloadCompleteListener,
    private val asyncDownloadListener: AsyncListener
) : AsyncTask<String, Int, String>() {

    companion object{
        /**
         * Shared by every instance: it is null until a task's onPreExecute sets it false, and only
         * the catch block sets it true.
         */
        var exceptionOccurred : Boolean? = null
    }
    /**
     * Resolved when the task is constructed, so the !! throws there if getExternalFilesDir returns
     * null.
     */
    private val relativePath: String = this.mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
    override fun onPreExecute() {
        super.onPreExecute()
        Log.w("BADSHAH", "All Set ready to download")
        exceptionOccurred = false
    }

    override fun doInBackground(vararg params: String?): String {
        // Kept outside the try so that the catch closes what was opened.
        var mInput: BufferedInputStream? = null
        var output: FileOutputStream? = null
        try{
            Log.w("BADSHAH", "File name Check: $fileName")
            val url = URL(params[0])
            val connection = url.openConnection()
            connection.connect()
            val lenghtOfFile = connection.contentLength //Get the total Size of the file.
            Log.w("BADSHAH", "Size of File: $lenghtOfFile")

            // contentLength is -1 when the server reports no length, and then nothing is written.
            if (lenghtOfFile!=-1) {
                val file = File("$relativePath","${this.fileName}")
                // The bytes are read from the connection that supplied the length.
                val input = connection.getInputStream()
                mInput = BufferedInputStream(input, 8192)
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                output = FileOutputStream(file)
                while ((mInput.read(data).also { count = it }) != -1) {
                    total += count
                    output.write(data, 0, count)
                    if (lenghtOfFile>0){
                        // Multiplying in Long before dividing keeps the percentage whole and
                        // avoids Int overflow, e.g. 512 of 2048 bytes gives 51200/2048 = 25.
                        publishProgress(((total*100)/lenghtOfFile).toInt())
                    }else{
                        // A reported length of 0 would divide by zero, so progress is scaled by a
                        // fixed divisor here instead.
                        publishProgress((((total*100)/20000).toInt()))
                    }
                }
                output.flush()
                mInput.close()
                output.close()
            }else {
                // Each cancel has its own try, so a failure on one screen's task does not stop the
                // others from being cancelled.
                try {
                    if (GenerationsList.downloadTask4Generations !=null){
                        GenerationsList.downloadTask4Generations!!.cancel(true)
                    }
                }catch (e: Exception){

                }
                try {
                    if (SeasonsListActivity.downloadTask4Seasons!=null){
                        SeasonsListActivity.downloadTask4Seasons!!.cancel(true)
                    }
                }catch (e: Exception){

                }
                try {
                    if (MoviesListActivity.downloadTask4Movies!=null){
                        MoviesListActivity.downloadTask4Movies!!.cancel(true)
                    }
                }catch (e: Exception){

                }
                try{
                    if (SongsList.downloadTask4Songs!=null){
                        SongsList.downloadTask4Songs!!.cancel(true)
                    }
                }catch (e: Exception){

                }
                // exceptionOccurred stays false on this path, so onPostExecute still reports
                // completion afterwards.
                asyncDownloadListener.onAsyncDownload("fail", 0, lenghtOfFile.toString())

            }
        }
        catch (e: Exception) {
            Log.w("BADSHAH", "Hmmm Leats see the Exception: $e")
            // Setting exceptionOccurred below makes onPostExecute skip every listener call for
            // this task.
            mInput?.close()
            output?.close()
            asyncDownloadListener.onAsyncDownload("exception", 0, "")
            MyApplication.count = 0
            exceptionOccurred = true
            publishProgress(0)
                // Removes the partly written file so no incomplete copy is left under fileName.
                val file = File(relativePath, fileName)
                if (file.exists()){
                    file.delete()
                    Log.w("BADSHAH","File Deleted Successfully.")
                }
            // doInBackground runs on a worker thread, so the toast is posted to the main looper.
            Handler(this.mContext.mainLooper!!).post {
                Toast.makeText(mContext,"Server is Busy!\nTry after some time..",Toast.LENGTH_LONG).show()
            }
        }
        // Every path returns this string, so onPostExecute decides what happened from
        // exceptionOccurred rather than from the result.
        return "Download Complete!"
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)

        if (exceptionOccurred == false){
            Log.w("BADSHAH", "Download Completed")
            if (MyApplication.updateFor.isEmpty()) {
                // Example: a count of 3 becomes 4 and is reported as not finished; at 8 it reports
                // finished with 8 and does not increment.
                if (MyApplication.count < 8) {
                    MyApplication.count++
                    downloaderListener.onJsonFileDownload(false, MyApplication.count)
                } else {
                    downloaderListener.onJsonFileDownload(true, MyApplication.count)
                }
            } else if (MyApplication.updateFor == "movie") {
                //This is for Update Movies....
                MyApplication.updateFor = ""
                // Clearing updateFor first sends later downloads back to the counting path; any
                // other updateFor value gets no callback.
                downloaderListener.onJsonFileDownload(true, 8)
            } else if (MyApplication.updateFor == "season") {
                //This is for Update Season...
                MyApplication.updateFor = ""
                downloaderListener.onJsonFileDownload(true, 7)
            }
        }
    }
}
