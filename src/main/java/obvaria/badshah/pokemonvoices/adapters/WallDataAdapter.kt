/*
 * Binds a list of Wallpaper entries to RecyclerView rows, picking one of two row layouts by
 * layoutType, loading each row's image with Fresco and opening FullViewActivity on tap. Each bind
 * builds a fresh image request and controller. The controller listener sets a local flag once the
 * final image is set, and the click handler reads that flag, so taps before the image loads do
 * nothing. A tap sends the row position and the whole PokeData, serialized to JSON with Gson.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.wallpapers.FullViewActivity
import obvaria.badshah.pokemonvoices.models.wallpaperData.PokeData
import obvaria.badshah.pokewallpapers.models.pixData.Wallpaper

class WallDataAdapter(private val wallpaperData: ArrayList<Wallpaper>, _context: Context, private val pokeData: PokeData, private val layoutType: Int): RecyclerView.Adapter<WallData>() {

    /**
     * Context used only to start FullViewActivity from row clicks.
     */
    var ctx = _context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallData {
        val data: WallData

        // layoutType 1 inflates row_for_wallpapers; any other value, such as 0 or 2, inflates
        // row_for_wallpapers02.
        if (layoutType == 1) {
            data = WallData(LayoutInflater.from(parent.context).inflate(R.layout.row_for_wallpapers, parent, false))
        } else {
            data = WallData(LayoutInflater.from(parent.context).inflate(R.layout.row_for_wallpapers02, parent, false))
        }

        return data
    }

    override fun onBindViewHolder(holder: WallData, position: Int) {

        // clicks are ignored until the image has finished loading
        var adapterClickingEnable = false

        // Visibility is reset on every bind because holders are recycled, and a reused holder may
        // still have its loader hidden from an earlier load.
        if (layoutType == 1) {
            holder.imageLoader.visibility = View.VISIBLE
        } else {
            holder.imageLoader.visibility = View.GONE
        }

        val uri: Uri = Uri.parse(wallpaperData[position].url)

        holder.name.text = wallpaperData[position].name

        // With local thumbnail previews on, a local file source can show its thumbnail before the
        // full image decodes.
        val imageRequest: ImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
            .setLocalThumbnailPreviewsEnabled(true)
            .build()

        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                adapterClickingEnable = true
                holder.imageLoader.visibility = View.GONE
                holder.name.visibility = View.VISIBLE
            }
        }

        // Passing the holder's current controller lets Fresco reuse it when a recycled view is
        // bound again, instead of always creating a new one.
        val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(holder.img.controller)
                .setControllerListener(controllerListener)
                .build()

        holder.img.controller = controller

        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // The flag is local to this bind and shared with the listener above, so each
                // binding starts out unclickable.
                if (adapterClickingEnable) {
                    holder.cardLayout.isPressed
                    // PokeData goes into the Intent as a JSON string, and the position is sent as
                    // the index into this adapter's list.
                    val pokeDataString = Gson().toJson(pokeData)
                    val intent = Intent(ctx, FullViewActivity().javaClass)
                    intent.putExtra("position", position)
                    intent.putExtra("pokeData", pokeDataString)
                    ctx.startActivity(intent)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        // The row count follows the wallpaper list, while one pokeData is shared by all rows.
        return wallpaperData.size
    }

}
