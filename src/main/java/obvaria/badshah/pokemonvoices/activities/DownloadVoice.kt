/*
 * Downloads one voice file from the URL passed as the first task parameter into the app's files
 * directory, stores it under pokeName and then plays it. doInBackground streams the response to
 * disk. On any exception it deletes the partial file and posts a toast, and posts the reset of
 * PokemonsByCat's click and back-press locks to the main thread. onPreExecute clears the shared
 * exceptionOccurred flag and onPostExecute reads it. The flag sits in the companion, so all
 * instances share it.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadVoice(private val mContext: Context, private val pokeName: String): AsyncTask<String, Int ,String>() {

    companion object {
        /**
         * It is null until a task runs, false after onPreExecute, and true once doInBackground
         * catches an exception.
         */
        var exceptionOccurred: Boolean? = null
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Log.w("PokeVoices", "All Set ready to download")
        exceptionOccurred = false
    }

    override fun doInBackground(vararg param: String?): String {
        // Kept outside the try so that the catch closes what was opened.
        var input: BufferedInputStream? = null
        var output: FileOutputStream? = null
        try {
            Log.w("PokeVoices", "File name Check: ${this.pokeName}")
            val url = URL(param[0])
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.connect()

            //to know the size of file
            val fileLength = urlConnection.contentLength
            Log.w("PokeVoices", "Size of File: $fileLength")

            val directory = PokemonDisplay.appContext?.filesDir
            if (!directory?.exists()!!) {
                directory!!.mkdir()
            }
            //now create a file
            val file = File(directory, this.pokeName)

            // Bytes come from urlConnection's own stream, the one request that was made.
            input = BufferedInputStream(urlConnection.inputStream, 8192)
            val buffer = ByteArray(1024)
            var total = 0L
            var count: Int
            output = FileOutputStream(file)
            // read returns -1 only at end of stream. Each pass writes exactly count bytes, which
            // may be fewer than 1024.
            while ((input.read(buffer).also { count = it }) != -1) {
                total += count.toLong()
                output.write(buffer, 0, count)

                // updating progress bar
                if (fileLength > 0) {
                    publishProgress(((total * 100) / fileLength).toInt())
                } else {
                    // Without a length, progress is taken against 2.1E7. For example, 1050000
                    // bytes read gives 5, and bodies larger than that give values over 100.
                    publishProgress(((total * 100) / 2.1E7).toInt())
                }
            }
            output.flush()

            input.close()
            output.close()

        } catch (e: Exception) {
            Log.w("PokeVoices", "Hmmm Leats see the Exception: $e")
            input?.close()
            output?.close()
            exceptionOccurred = true
            publishProgress(0)

            //Delete the File
            val toDelete = File(mContext.filesDir.toString() + "/" + this.pokeName)
            if (toDelete.exists()) {
                toDelete.delete()
                Log.w("PokeVoices", "File Deleted Successfully.")
            }

            // The toast and the unlocking must run on the main looper because doInBackground runs
            // on a worker thread.
            Handler(PokemonDisplay.appContext?.mainLooper!!).post {
                Toast.makeText(
                    PokemonDisplay.appContext,
                    "Server is Busy!\nTry after some time..",
                    Toast.LENGTH_LONG
                ).show()
                PokemonsByCat.progressDialog?.dismiss()
                PokemonsByCat.lockClicking = false
                PokemonsByCat.disableBackPress = false
            }
        }

        // Success and failure return the same string. onPostExecute goes by exceptionOccurred, not
        // by this result.
        return "Download Complete!"

    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // The `== false` test skips playback both after a failure and when the flag is null.
        if (exceptionOccurred == false) {
            //successfully downloaded
            Log.w("PokeVoices", "Download Completed")
            PokemonsByCat.progressDialog?.dismiss()
            PokemonDisplay.listOfFiles.add(this.pokeName)

            if (PokemonDisplay.listOfFiles.contains(this.pokeName)) {
                val path =
                    File(mContext.filesDir.toString() + "/" + this.pokeName)
                // MediaPlayer.create returns null when the file cannot be prepared, which the null
                // check below covers.
                val mPlayer = MediaPlayer.create(PokemonDisplay.appContext, Uri.parse(path.absolutePath))
                mPlayer?.start()
                // Clicks and back press are unlocked only once playback ends, or at once when the
                // file gives no player.
                if (mPlayer == null) {
                    PokemonsByCat.lockClicking = false
                    PokemonsByCat.disableBackPress = false
                }
                mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    // The player is released here, so nothing may touch it after completion.
                    override fun onCompletion(mplayer: MediaPlayer) {
                        mplayer.stop()
                        mplayer.reset()
                        mplayer.release()
                        PokemonsByCat.lockClicking = false
                        PokemonsByCat.disableBackPress = false
                    }
                })
            }
        }
    }
}
