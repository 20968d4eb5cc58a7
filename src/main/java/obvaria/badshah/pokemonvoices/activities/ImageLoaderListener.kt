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
        // visible until then.
        PokemonDetails.lockViewClicking = false
        loaderBar.visibility = View.GONE
    }
}
