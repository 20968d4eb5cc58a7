/*
 * Groupie list row for one generation. bind writes the Security record's gcount into the row text,
 * dims the banner card to 30% opacity, and loads the G_img address into a Fresco drawee. When a
 * final image is set, the listener hides the shared loader image and sets
 * GenerationsList.adapterClickingEnable, which is what lets row taps through in GenerationsList.
 * The card's alpha also drives GenerationsList's two-tap select-then-open step.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.constructors.Security

class Gdetails(val Generation_data: Security): Item<ViewHolder>() {
    private var banner: CardView? = null

    /**
     * These fields are shared by every row, so after each bind they point at the most recently
     * bound row's views and context.
     */
    companion object {
        var gImg: SimpleDraweeView? = null
        var gCount: TextView? = null
        var mContext: Context? = null
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        gCount = viewHolder.itemView.findViewById(R.id.gCount)
        banner = viewHolder.itemView.findViewById(R.id.Banner)
        gImg = viewHolder.itemView.findViewById(R.id.G_img)
        // 0.3 is the unselected look. GenerationsList's click handler opens a generation only when
        // this alpha is 1, and every rebind resets it to 0.3.
        banner?.alpha = 0.3f
        gCount?.text = Generation_data.gcount

        mContext = viewHolder.itemView.context
        val controllerListener: BaseControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
            // This runs for each row's image. The first row that finishes hides the loader and
            // enables taps for the whole list.
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                loader?.visibility = View.GONE
                GenerationsList.adapterClickingEnable = true
            }
        }

        val imageRequest = ImageRequest.fromUri(Uri.parse(Generation_data.G_img))
        val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(gImg!!.controller)
                .setControllerListener(controllerListener)
                .build()
        gImg?.controller = controller

    }

    override fun getLayout(): Int {
        return R.layout.row_4_generations
    }
}
