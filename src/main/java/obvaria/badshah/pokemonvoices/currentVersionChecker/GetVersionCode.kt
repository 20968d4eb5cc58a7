package obvaria.badshah.pokemonvoices.currentVersionChecker

import android.os.AsyncTask
import android.util.Log

import org.jsoup.Jsoup

import obvaria.badshah.pokemonvoices.apiUtility.Urls
import obvaria.badshah.pokemonvoices.interfaces.LiveVersionCodeListener

/**
 * Reads the version published on the app's store page and, when it is newer than currentVersion,
 * reports it to listener on the main thread. The page names the version in the text of the element
 * with itemprop="softwareVersion".
 */
class GetVersionCode(
    private val packageName: String,
    private val currentVersion: String?,
    private val listener: LiveVersionCodeListener
) : AsyncTask<Void, Void, String?>() {

    companion object {
        /**
         * Store page of an app; the package name is appended, and Urls.serve may send it elsewhere.
         */
        const val STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id="
    }

    override fun doInBackground(vararg params: Void?): String? {
        return try {
            Jsoup.connect(Urls.serve("$STORE_DETAILS_URL$packageName&hl=en"))
                .timeout(30000)
                .get()
                .select("[itemprop=softwareVersion]")
                .first()
                ?.ownText()
                ?.trim()
        } catch (e: Exception) {
            Log.w("APP_LOG", "Live version not read: $e")
            null
        }
    }

    override fun onPostExecute(liveVersion: String?) {
        super.onPostExecute(liveVersion)
        Log.w("APP_LOG", "Live App Version: $liveVersion")
        if (!liveVersion.isNullOrEmpty() && isNewer(liveVersion, currentVersion ?: "")) {
            listener.onUpdateAvailable(true, liveVersion)
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing part
     * counts as 0.
     */
    private fun isNewer(live: String, current: String): Boolean {
        val liveParts = live.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val currentParts = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(liveParts.size, currentParts.size)) {
            val l = liveParts.getOrElse(i) { 0 }
            val c = currentParts.getOrElse(i) { 0 }
            if (l != c) return l > c
        }
        return false
    }
}
