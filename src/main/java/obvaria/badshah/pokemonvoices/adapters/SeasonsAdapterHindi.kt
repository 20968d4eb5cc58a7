/*
 * Fills the season row layout for SeasonHindi entries and starts EpisodesListActivity when a row
 * is tapped. Each bind sets the name, builds a Fresco request from seasonImg and installs a
 * controller. That controller's listener hides seasonsListLoader and sets adapterClickingEnable,
 * and the click handler checks this flag before it builds the intent. The class matches
 * SeasonsAdapterEnglish except for its data and holder types.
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
import obvaria.badshah.pokemonvoices.models.seasonsData.SeasonHindi

class SeasonsAdapterHindi(
    private val seasonData: ArrayList<SeasonHindi>,
    _context: Context,
    private val seasonsListLoader: ImageView, private val language: String
) : RecyclerView.Adapter<SeasonsHindiData>() {
    var ctx = _context
    /**
     * The flag belongs to the whole adapter, not to one row. It starts false, and after the first
     * image completes it is true for every row.
     */
    var adapterClickingEnable = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonsHindiData {
        return SeasonsHindiData(
            LayoutInflater.from(parent.context).inflate(R.layout.row_for_seasons, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SeasonsHindiData, position: Int) {


        // Clicks are enabled only once an image has finished loading
        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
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
                    // For example, tapping the first row sends position 0 together with the
                    // language given to this adapter's constructor.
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
