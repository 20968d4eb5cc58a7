/*
 * Binds a list of HindiMovy entries into movie rows, each showing a thumbnail loaded through
 * Fresco, a numbered title, a file size and a progress bar. Each entry's flags decide the row's
 * look: showActive lights or dims the row and decides whether it has a delete button, and
 * showSeenIcon shows a watched marker. Taps are passed on rather than handled here. A row tap
 * sends the entry's stream URLs to EpisodesListener. Delete and seen taps first open a dialog,
 * which then calls EpisodeDeleteListener or SeenIconRemoveListener.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.interfaces.EpisodeDeleteListener
import obvaria.badshah.pokemonvoices.interfaces.EpisodesListener
import obvaria.badshah.pokemonvoices.interfaces.SeenIconRemoveListener
import obvaria.badshah.pokemonvoices.models.moviesDataModel.HindiMovy

/**
 * episodesListLoader is a loading indicator shared by the whole list and owned by the caller; the
 * adapter only ever hides it.
 */
class MoviesAdapterHindi(private val episodeData : ArrayList<HindiMovy>,
                                var ctx : Context,
                                private val episodesListLoader : ImageView,
                                private val episodeListener : EpisodesListener,
                                private val deleteListener: EpisodeDeleteListener,
                                private val seenIconRemoveListener: SeenIconRemoveListener)
    : RecyclerView.Adapter<MoviesHindiData>() {

    /**
     * Starts false and is set to true by the image load listener once any row's thumbnail has
     * loaded; nothing in this adapter sets it back to false.
     */
    var adapterClickingEnable = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoviesHindiData {
        val bindEpisodeView = LayoutInflater.from(parent.context).inflate(R.layout.row_4_movies, parent, false)
        return MoviesHindiData(bindEpisodeView)
    }

    override fun onBindViewHolder(holder: MoviesHindiData, position: Int) {

        // A new listener is built on every bind, and onFinalImageSet runs when that row's full
        // image arrives, so the first row to finish hides the shared loader for the whole list.
        val loadListener : ControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?,
                                         imageInfo: ImageInfo?,
                                         animatable: Animatable?) {
                episodesListLoader.visibility = View.GONE
                adapterClickingEnable = true
            }
        }

        val imageUri = Uri.parse(episodeData[position].thumbnail)
        // The title is "#", the number as an integer, a space and the name, so num 3 with name
        // "Movie" shows "#3 Movie".
        holder.episodeCount.text = "#"+episodeData[position].num.toInt()+" "+episodeData[position].name
        holder.downloadSize.text = "${episodeData[position].fileSize} ${episodeData[position].sizeUnit}"
        // loadingProgress is copied to the bar only at bind time, so the bar moves only when the
        // entry changes and the row is bound again.
        holder.downloadBar.progress = episodeData[position].loadingProgress

        // Inactive rows are drawn at 30% opacity and lose the delete button, so only active
        // entries can be deleted from this list.
        if(episodeData[position].showActive){
            holder.banner.alpha = 1f
            holder.bannerItle.alpha = 1f
            holder.deleteVideo.visibility = View.VISIBLE
        }else{
            holder.banner.alpha = 0.3f
            holder.bannerItle.alpha = 0.3f
            holder.deleteVideo.visibility = View.GONE
        }

        if(episodeData[position].showSeenIcon){
            holder.seenVideo.visibility = View.VISIBLE
        }else{
            holder.seenVideo.visibility = View.GONE
        }

        val imageRequest = ImageRequest.fromUri(imageUri)
        // setOldController lets Fresco reuse the holder's previous controller when a recycled row
        // is bound to another item; the builder is cast so the load listener can be attached
        // before build.
        val controller = (Fresco.newDraweeControllerBuilder()
            .setImageRequest(imageRequest).setOldController(holder.episodeImg.controller)
                as PipelineDraweeControllerBuilder).setControllerListener(loadListener).build()
        holder.episodeImg.controller = controller

        // The handler keeps the position passed to this bind and reads the entry at that index
        // when tapped.
        holder.itemView.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Sends the name, the digi and google URLs for 720p, 480p and 240p, the size in MB
                // and the row index, so the listener picks the quality and handles playback.
                episodeListener.onEpisodeClickItem(episodeData[position].name,
                    episodeData[position].digiUrl_720p,
                    episodeData[position].digiUrl_480p,
                    episodeData[position].digiUrl_240p,
                    episodeData[position].googleUrl_720p,
                    episodeData[position].googleUrl_480p,
                    episodeData[position].googleUrl_240p,
                    episodeData[position].sizeInMb,
                    position)
            }
        })

        holder.deleteVideo.setOnClickListener {
            showDeleteDialog(episodeData[position].name, position)
        }

        holder.seenVideo.setOnClickListener {
            showSeenDialog(episodeData[position].name, position)
        }
    }

    /**
     * Info dialog for the watched marker: the showUsers button removes the icon through the
     * listener, while yesBtn only closes the dialog.
     */
    private fun showSeenDialog(name: String, position: Int) {
        val cD = Dialog(ctx)
        cD.setContentView(R.layout.profile_items_dialog)
        cD.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog cannot be cancelled, so the back key or a tap outside does not close it; only
        // its buttons do.
        cD.setCancelable(false)
        val yesBtn = cD.findViewById<Button>(R.id.yesBtn)
        val showUser = cD.findViewById<Button>(R.id.showUsers)
        val tvDetail01 = cD.findViewById<TextView>(R.id.tvdetail01)
        val tvMainDetail = cD.findViewById<TextView>(R.id.tvMainDetail)
        val tvDetail02 = cD.findViewById<TextView>(R.id.tvdetail02)

        showUser?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Dismissed before the listener is told, so the dialog is already closed whatever
                // the listener then does to the list.
                cD.dismiss()
                seenIconRemoveListener.onRemove(name, position)
            }
        })

        tvDetail01.text = "Watched"
        tvMainDetail.text = "This shows that you have seen the video."
        tvDetail02.text = "You can remove the icon by clicking on remove button."

        yesBtn.setOnClickListener { cD.dismiss() }

        cD.create()
        cD.show()
    }

    /**
     * Confirmation before deletion: cancel only closes the dialog, while yes closes it and then
     * passes the name and position to deleteListener; it cannot be cancelled either.
     */
    private fun showDeleteDialog(videoName: String, position: Int) {
        //Show delete confirmation dialog
        val cD = Dialog(ctx)
        cD.setContentView(R.layout.delete_dialog)
        cD.window?.setBackgroundDrawableResource(android.R.color.transparent)
        cD.setCancelable(false)
        val cancelB = cD.findViewById<Button>(R.id.cancelBtn)
        val yesBtn = cD.findViewById<Button>(R.id.yesBtn)
        cancelB.setOnClickListener { cD.dismiss() }
        yesBtn.setOnClickListener {
            cD.dismiss()
            deleteListener.onDelete(videoName, position)
        }
        cD.create()
        cD.show()
    }

    /**
     * One row per entry; with an empty list no thumbnails load, so this adapter never hides the
     * loader.
     */
    override fun getItemCount(): Int {
        return episodeData.size
    }
}
