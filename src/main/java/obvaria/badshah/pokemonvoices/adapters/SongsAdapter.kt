/*
 * Lists songs, each with a thumbnail, name, download progress and either full or dimmed styling,
 * and reports taps to a SongsListener. onBindViewHolder reads each SongsData entry by position, so
 * a change to loadingProgress or showActive appears only after the caller updates songsData and
 * that row is bound again. The first thumbnail Fresco finishes hides the shared songsListLoader.
 * Unlike the season adapters, taps never wait for loading.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.content.Context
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
import obvaria.badshah.pokemonvoices.interfaces.SongsListener
import obvaria.badshah.pokemonvoices.models.songsData.SongsData

class SongsAdapter(
    private val songsData: ArrayList<SongsData>,
    _context: Context,
    private val songsListLoader: ImageView,
    private val songsListener: SongsListener
) : RecyclerView.Adapter<SongsListData>() {
    var ctx: Context

    init {
        ctx = _context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongsListData {
        return SongsListData(LayoutInflater.from(parent.context).inflate(R.layout.row_4_songs, parent, false))
    }

    override fun onBindViewHolder(holder: SongsListData, position: Int) {

        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                songsListLoader.visibility = View.GONE
            }
        }

        val uri = Uri.parse(songsData[position].thumbnail)
        holder.songsName.text = songsData[position].name
        // The progress is copied into the bar only at bind time, so a running download moves the
        // bar only when this position is bound again.
        holder.downloadBar.progress = songsData[position].loadingProgress

        // Inactive songs are shown dimmed
        if (songsData[position].showActive){
            holder.banner.alpha = 1f
            holder.bannerItle.alpha = 1f
        } else {
            // Both cards are set in both branches, so a recycled row that was dimmed gets back
            // full opacity when it is bound to an active song.
            holder.banner.alpha = 0.3f
            holder.bannerItle.alpha = 0.3f
        }

        val request = ImageRequest.fromUri(uri)

        val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request).setOldController(holder.songImg.controller)
            .setControllerListener(controllerListener).build()
        holder.songImg.controller = controller
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The name, video URL and position go to the listener, and this adapter does
                // nothing else with the tap.
                songsListener.onSongsClickItem(
                    songsData[position].name,
                    songsData[position].videoUrl,
                    position
                )
            }
        })
    }

    override fun getItemCount(): Int {
        return songsData.size
    }
}
