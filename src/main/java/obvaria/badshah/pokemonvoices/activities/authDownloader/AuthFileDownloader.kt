package obvaria.badshah.pokemonvoices.activities.authDownloader

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.widget.Toast

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection

import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.interfaces.DigiAuthDownloadListener

/**
 * Downloads the URL in params[0] into eblubia.json under the app's external Documents directory,
 * rewrites the file, then reports the result through digiAuthDownloadListener.
 */
class AuthFileDownloader(
    private val mContext: Context,
    private val digiAuthDownloadListener: DigiAuthDownloadListener
) :
    AsyncTask<String, Int, String>() {
    companion object {
        /**
         * Shared by all instances. It is null until a task reaches onPreExecute, reset to false
         * there, and set true in the catch block or when the server sends no length.
         */
        var exceptionOccurred: Boolean? = null
    }

    /**
     * Resolved once at construction. The download, the delete on failure and the later rewrite all
     * use this same directory.
     */
    private val relativePath: String =
        mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath

    override fun onPreExecute() {
        super.onPreExecute()
        Log.w("BADSHAH", "All Set ready to download")
        exceptionOccurred = false
    }

    override fun doInBackground(vararg params: String?): String {
        // Kept outside the try so that the catch closes what was opened.
        var bufferInput: BufferedInputStream? = null
        var bufferOutput: FileOutputStream? = null
        try {
            val url = URL(params[0])
            val connection: URLConnection = url.openConnection()
            connection.connect()
            // getting file length
            val lengthOfFile: Int = connection.contentLength
            Log.w("BADSHAH", "Size of File: $lengthOfFile")
            // -1 means the server sent no length. The listener is then told false, no file is
            // written, and onPostExecute leaves any older file alone.
            if (lengthOfFile != -1) {
                val file = File(relativePath, "eblubia.json")

                // input stream to read file - with 8k buffer
                val input = connection.getInputStream()
                // Reads through an 8 KB buffer but copies 1 KB chunks, from the same connection
                // that gave the length.
                bufferInput = BufferedInputStream(input, 8192)
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                bufferOutput = FileOutputStream(file)

                // read returns -1 at end of stream, and only the count actually read is written.
                while (bufferInput.read(data).also { count = it } != -1) {
                    total += count
                    // writing data to file
                    bufferOutput.write(data, 0, count)
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0) {
                        // total is a Long so total * 100 cannot overflow Int before dividing. For
                        // example, 512 of 2048 bytes publishes 25.
                        val mapped = (total * 100 / lengthOfFile).toInt()
                        publishProgress(mapped)
                    } else {
                        // Only reached when the length is 0, so 20000 bytes is taken as the size.
                        // For example, 5000 bytes publishes 25, and past 20000 bytes the value
                        // goes above 100.
                        val mapped = (total * 100 / 20000).toInt()
                        publishProgress(mapped)
                    }
                }

                // writing data from file buffer to the file output
                bufferOutput.flush()
                // closing streams
                bufferInput.close()
                bufferOutput.close()
            } else {
                exceptionOccurred = true
                digiAuthDownloadListener.onAuthFileDownload(false)
            }
        } catch (e: Exception) {
            Log.w("BADSHAH", "Hmmm Leats see the Exception: $e")
            bufferInput?.close()
            bufferOutput?.close()
            digiAuthDownloadListener.onAuthFileDownload(false)
            MyApplication.count = 0
            exceptionOccurred = true
            publishProgress(0)

            val filePath = "${relativePath}/eblubia.json"
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
                Log.w("BADSHAH", "File Deleted Successfully.")
            }

            // doInBackground runs on a worker thread, so the Toast is posted to the main looper.
            Handler(mContext.mainLooper).post {
                Toast.makeText(
                    mContext,
                    "Server is Busy!\nTry after some time..",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // The same string is returned on success and failure, so onPostExecute checks
        // exceptionOccurred before the rewrite step.
        return "Download Complete!"
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (exceptionOccurred == false) {
            rewriteDownloadedFile("eblubia.json")
        }
    }

    /**
     * Returns the whole file content. A missing file throws, which rewriteDownloadedFile catches.
     */
    private fun readFile(filePath: String): ByteArray {
        val file = File(filePath)
        val fileContent = file.readBytes()
        val inputStream = BufferedInputStream(FileInputStream(file))
        inputStream.read(fileContent)
        inputStream.close()
        return fileContent
    }

    /**
     * Failures here are only logged, so the listener does not get true.
     */
    private fun rewriteDownloadedFile(fileName: String) {
        try {
            val file = "${relativePath}/$fileName"
            val data = readFile(file)
            saveFile(data, file)
        } catch (e: Exception) {
            Log.e("BADSHAH", "$e")
        }
    }

    /**
     * Overwrites path because append is false. The listener hears true only for paths containing
     * eblubia.json.
     */
    fun saveFile(fileData: ByteArray, path: String) {
        val file = File(path)
        val bos = BufferedOutputStream(FileOutputStream(file, false))
        bos.write(fileData)
        bos.flush()
        bos.close()
        Log.e("BADSHAH", "AuthTokenJSON File Saved..")
        if (path.contains("eblubia.json")) {
            digiAuthDownloadListener.onAuthFileDownload(true)
        }
    }
}
