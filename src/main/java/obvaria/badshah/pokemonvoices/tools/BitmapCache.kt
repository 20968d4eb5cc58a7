package obvaria.badshah.pokemonvoices.tools

import android.graphics.Bitmap
import android.util.LruCache

/**
 * App-wide in-memory bitmap cache, bounded to an eighth of the heap. Screens empty it when memory
 * runs low or when the images they show change.
 */
object BitmapCache {

    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    fun clear() {
        cache.evictAll()
    }
}
