/*
 * Fetches a wallpaper image on a background thread and applies it to the home screen, the lock
 * screen or both, then reports the outcome with a toast. doInBackground posts a Fresco controller
 * for url onto FullViewActivity.testyImage and then blocks on a one-count latch. Once the image is
 * set on that view, the listener fetches the decoded bitmap and hands it to WallpaperManager. The
 * callbacks write 1 or 0 to the shared wallpaperResult, which doInBackground returns and
 * onPostExecute turns into a message after hiding cvCard.
 */
package obvaria.badshah.pokemonvoices.activities.wallpapers

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest

import java.util.concurrent.CountDownLatch

class SetWallpaperTask : AsyncTask<String, Void, Int?> {

    var cvCard: CardView
    private val applicationContext: Context
    var url: String
    /**
     * 0 targets the home screen (FLAG_SYSTEM), 1 the lock screen (FLAG_LOCK) and 2 both. Below
     * Android N, each of these calls the plain setBitmap. Any other value matches no branch, so no
     * wallpaper call is made.
     */
    private val type: Int

    constructor(cvCard: CardView, applicationContext: Context, url: String, type: Int) : super() {
        this.cvCard = cvCard
        this.applicationContext = applicationContext
        this.url = url
        this.type = type
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Log.w("BADSHAH", "onPreExecute runs for wallpaper set..")
    }

    override fun doInBackground(vararg params: String?): Int? {
        val request = ImageRequest.fromUri(url)
        // With a count of one, the first callback below to call countDown releases await, and
        // later calls have no further effect.
        val outcome = CountDownLatch(1)
        // Reset before the request starts, so the task reports 0 unless a callback records
        // success.
        wallpaperResult = 0

        // Once the image is displayed, fetch the decoded bitmap and apply it as wallpaper
        val controllerListener: ControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(

                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {

                // The displayed image's info is unused. The same request is fetched again as a
                // decoded bitmap, and CallerThreadExecutor runs the subscriber on whichever thread
                // delivers the result.
                Fresco.getImagePipeline().fetchDecodedImage(request, applicationContext)
                    .subscribe(object : BaseBitmapDataSubscriber() {
                        override fun onNewResultImpl(bitmap: Bitmap?) {
                            Log.e("BADSHAH", "does it worked?:::" + bitmap)
                            // Set to 1 before the wallpaper is applied; the catch below returns it
                            // to 0 if WallpaperManager throws.
                            wallpaperResult = 1

                            try {
                                val wallpaperManager = WallpaperManager.getInstance(applicationContext)
                                when (type) {
                                    0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                                    } else {
                                        wallpaperManager.setBitmap(bitmap)
                                    }
                                    1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                                    } else {
                                        wallpaperManager.setBitmap(bitmap)
                                    }
                                    2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // Type 2 makes two calls with the same bitmap, the lock
                                        // screen first and then the home screen. A null crop hint
                                        // means the whole image, and true allows backup.
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                                    } else {
                                        wallpaperManager.setBitmap(bitmap)
                                    }
                                }
                            } catch (e: Exception) {
                                wallpaperResult = 0
                            }
                            outcome.countDown()
                        }
                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                            wallpaperResult = 0
                            outcome.countDown()
                        }
                    }, CallerThreadExecutor.getInstance())
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
                wallpaperResult = 0
                outcome.countDown()
            }

            override fun onRelease(id: String?) {
                // Ends the wait without writing wallpaperResult, so the task returns whatever
                // value is stored at that moment.
                outcome.countDown()
            }
        }

        val draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request).setControllerListener(controllerListener).build()

        // Loading starts only once the controller is attached to the view. That assignment is
        // posted to the main thread while this thread waits below, and testyImage must be non-null
        // by then.
        Handler(Looper.getMainLooper()).post { FullViewActivity.testyImage!!.controller = draweeController }


        // wallpaperResult lives in the companion object and is shared by every task. It is read
        // once the callbacks above have reported this task's outcome.
        outcome.await()
        return wallpaperResult!!
    }

    override fun onPostExecute(result: Int?) {
        super.onPostExecute(result)
        cvCard.visibility = View.GONE

        // A null result and 0 show the same message; only 1 counts as success.
        if (result != null) {
            if (result == 1) {
                Toast.makeText(applicationContext, "Wallpaper set..", Toast.LENGTH_SHORT).show()
            }
            else{
                Toast.makeText(applicationContext, "Image not loaded yet.", Toast.LENGTH_SHORT).show()
            }
        }
        else{
            Toast.makeText(applicationContext, "Image not loaded yet.", Toast.LENGTH_SHORT).show()
        }

    }

    companion object {
        /**
         * Nullable, but this class only ever assigns it 0 or 1, so the !! in doInBackground does
         * not throw.
         */
        var wallpaperResult: Int? = 0
    }
}
