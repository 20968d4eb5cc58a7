package obvaria.badshah.pokemonvoices.activities

import androidx.appcompat.app.AppCompatActivity

import org.jsoup.Jsoup

/**
 * Common parent of the app's screens.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Turns the page fetched for url into the direct address of its file.
     * A Google Photos share page (url contains "https://photos.app.goo") names its media's
     * googleusercontent address in the og:image meta tag; the size options after "=" are replaced
     * by "=dv", which asks for the video itself. Any other page is a file host's download page,
     * whose download button is the element with an aria-label; its href is the direct link.
     */
    fun googleLinkExtractor(url: String, html: String): String {
        val doc = Jsoup.parse(html)
        return if (url.contains("https://photos.app.goo")) {
            val mediaUrl = doc.select("meta[property=og:image]").attr("content")
            mediaUrl.split("=")[0] + "=dv"
        } else {
            doc.body().getElementsByAttribute("aria-label").attr("href")
        }
    }
}
