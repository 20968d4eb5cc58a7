package obvaria.badshah.pokemonvoices.activities

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ProgressBar

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

//Listener for fresco image view.
class ImageLoaderListener(private val loaderBar: ProgressBar) : BaseControllerListener<ImageInfo?>() {

    override fun onFinalImageSet(
        id: String?,
        imageInfo: ImageInfo?,
        animatable: Animatable?
    ) {
        // Runs only once the final image is set, so clicks stay locked and the loader stays
        // visible until then, or until onFailure.
        PokemonDetails.lockViewClicking = false
        loaderBar.visibility = View.GONE
    }

    // An image that fails to load releases them as well, so the page can still be tapped.
    override fun onFailure(id: String?, throwable: Throwable?) {
        PokemonDetails.lockViewClicking = false
        loaderBar.visibility = View.GONE
    }
}
