/*
 * Shows each English season as a row with its name and a remotely loaded picture, and opens the
 * episode list for a tapped row. onCreateViewHolder inflates the season row layout, and
 * onBindViewHolder fills it from seasonData by position. It also attaches a Fresco controller
 * whose listener hides the list-wide loader and unlocks clicks. getItemCount limits the positions
 * the RecyclerView asks for.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest

import java.util.ArrayList

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.EpisodesListActivity
import obvaria.badshah.pokemonvoices.models.seasonsData.SeasonEnglish

class SeasonsAdapterEnglish(
    private val seasonData: ArrayList<SeasonEnglish>,
    _context: Context,
    private val seasonsListLoader: ImageView, private val language: String
) : RecyclerView.Adapter<SeasonsEnglishData>() {
    var ctx = _context
    /**
     * This one flag is shared by every row. The first image to finish sets it, and it stays true,
     * so taps work on all rows, including rows whose own picture is still loading.
     */
    var adapterClickingEnable = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonsEnglishData {
        return SeasonsEnglishData(
            LayoutInflater.from(parent.context).inflate(R.layout.row_for_seasons, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SeasonsEnglishData, position: Int) {

        // Clicks are enabled only once an image has finished loading
        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                // Later rows set GONE again, which leaves it hidden, so the loader goes away as
                // soon as any one row's picture arrives.
                seasonsListLoader.visibility = View.GONE
                adapterClickingEnable = true
            }
        }

        val uri = Uri.parse(seasonData[position].seasonImg)
        holder.name.text = seasonData[position].seasonName

        val request = ImageRequest.fromUri(uri)

        val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request).setOldController(holder.img.controller)
            .setControllerListener(controllerListener).build()
        holder.img.controller = controller
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (adapterClickingEnable){
                    holder.cardLayout.isPressed
                    val intent = Intent(ctx, EpisodesListActivity::class.java)
                    // The position and the language string are the two extras sent to
                    // EpisodesListActivity. For example, tapping the third row sends position 2.
                    intent.putExtra("position", position)
                    intent.putExtra("language",language)
                    ctx.startActivity(intent)
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return seasonData.size
    }
}
