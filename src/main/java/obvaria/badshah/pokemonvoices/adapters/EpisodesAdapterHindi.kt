/*
 * Turns a list of EpisodesDataHindi records into tappable episode rows, mirroring
 * EpisodesAdapterEnglish with the same layouts and listener interfaces. Each bind writes the
 * episode number, size and progress into a recycled holder, and switches the row between full
 * opacity with a delete icon and a dimmed state without one. It then starts a Fresco thumbnail
 * load whose completion hides the shared loader image and sets adapterClickingEnable. Row taps go
 * straight to episodeListener. The delete and seen icons first open modal dialogs and only notify
 * their listeners when the user confirms.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import obvaria.badshah.pokemonvoices.models.seasonsData.EpisodesDataHindi

/**
 * Every bind and every click lambda reads episodeData by index, so changes to the list must be
 * followed by an adapter notification.
 */
class EpisodesAdapterHindi (
    private val episodeData:ArrayList<EpisodesDataHindi>,
    _context: Context,
    private val episodesListLoader:ImageView,
    private val episodeListener:EpisodesListener,
    private val deleteListener: EpisodeDeleteListener,
    private val seenIconRemoveListener:SeenIconRemoveListener
):RecyclerView.Adapter<EpisodesHindiData>() {

    /**
     * Context for the two dialogs. Because it is a public var, replacing it affects only dialogs
     * opened afterwards.
     */
    var ctx:Context = _context

    /**
     * False until the first thumbnail reaches onFinalImageSet; this class only ever sets it to
     * true.
     */
    var adapterClickingEnable = false


    /**
     * The parent supplies layout params, but attaching is left to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodesHindiData {
        val view=LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_4_episodes,parent,false)
        return EpisodesHindiData(view)
    }

    override fun onBindViewHolder(holder: EpisodesHindiData, position: Int) {


        // Hides the list loader and enables clicks once an episode image has loaded
        val controllerListener: ControllerListener<ImageInfo> = object :BaseControllerListener<ImageInfo>(){
            // Fires once per row whose image loads, so later calls just repeat the same hide and
            // flag assignment.
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                episodesListLoader.visibility = View.GONE
                adapterClickingEnable = true
            }
        }

        val videoImgUri= Uri.parse(episodeData[position].img)

        // For example, num 12 and sizeInMb 85 give "Episode #12" and "85 MB".
        holder.episodeCount.text = "Episode #${episodeData[position].num}"

        holder.downloadSize.text = "${episodeData[position].sizeInMb} MB"

        holder.downloadBar.progress = episodeData[position].loadingProgress

        // Recycled holders keep earlier values, so both branches must reset alpha and delete-icon
        // visibility. Inactive rows sit at 0.3 alpha and cannot be deleted from the row.
        if(episodeData[position].showActive){
            holder.banner.alpha = 1.0f
            holder.bannerItle.alpha = 1.0f
            holder.deleteVideo.visibility = View.VISIBLE
        }else{
            holder.banner.alpha = 0.3f
            holder.bannerItle.alpha = 0.3f
            holder.deleteVideo.visibility = View.GONE
        }

        // The seen icon follows showSeenIcon on every bind for the same recycling reason.
        if(episodeData[position].showSeenIcon){
            holder.seenVideo.visibility = View.VISIBLE
        }else{
            holder.seenVideo.visibility = View.GONE
        }


        val imageRequest = ImageRequest.fromUri(videoImgUri)

        // Passing the view's existing controller lets Fresco reuse it on recycled rows, and the
        // listener ties this row's load to the loader callback.
        val controller = (Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
            .setOldController(holder.episodeImg.controller) as PipelineDraweeControllerBuilder)
            .setControllerListener(controllerListener).build()

        holder.episodeImg.controller = controller

        // The click reads the list at the position captured during bind. It forwards the name,
        // three digi and three google URLs, the size and that position.
        holder.itemView.setOnClickListener {
            episodeListener.onEpisodeClickItem(
                episodeData[position].name,
                episodeData[position].digiUrl_720p,
                episodeData[position].digiUrl_480p,
                episodeData[position].digiUrl_240p,
                episodeData[position].googleUrl_720p,
                episodeData[position].googleUrl_480p,
                episodeData[position].googleUrl_240p,
                episodeData[position].sizeInMb,
                position)
        }

        holder.deleteVideo.setOnClickListener {
            showDeleteDialog(episodeData[position].name, position)
        }

        holder.seenVideo.setOnClickListener {
            showSeenDialog(episodeData[position].name, position)
        }

    }



    /**
     * Fills the generic profile_items_dialog with watched-icon text. setCancelable(false) means
     * back presses and outside taps do not close it.
     */
    @SuppressLint("SetTextI18n")
    private fun showSeenDialog(name:String, position: Int){

        val dialog = Dialog(ctx)
        dialog.setContentView(R.layout.profile_items_dialog)
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)

        val yesBtn = dialog.findViewById<Button>(R.id.yesBtn)
        val remove = dialog.findViewById<Button>(R.id.showUsers)
        val detail01 = dialog.findViewById<TextView>(R.id.tvdetail01)
        val mainDetail = dialog.findViewById<TextView>(R.id.tvMainDetail)
        val detail02 = dialog.findViewById<TextView>(R.id.tvdetail02)

        // The listener gets the name and position only after the dialog is dismissed. The safe
        // call leaves the button unwired if showUsers is absent from the layout.
        remove?.setOnClickListener {
            dialog.dismiss()
            seenIconRemoveListener.onRemove(name,position)
        }
        detail01.text = "Watched"

        mainDetail.text = "This shows that you have seen the video."

        detail02.text = "You can remove the icon by clicking on remove button."

        // The yes button only closes the dialog and makes no callback.
        yesBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.create()
        dialog.show()
    }


    /**
     * Confirmation step before deleting; cancelling just dismisses.
     */
    private fun showDeleteDialog(videoName:String, position:Int){
        val dialog = Dialog(ctx)
        dialog.setContentView(R.layout.delete_dialog)
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)

        val cancelBtn = dialog.findViewById<Button>(R.id.cancelBtn)
        val yesBtn = dialog.findViewById<Button>(R.id.yesBtn)

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        // Deletion itself happens in deleteListener, which must remove the entry and notify the
        // adapter, because this adapter leaves episodeData untouched.
        yesBtn.setOnClickListener {
            dialog.dismiss()
            deleteListener.onDelete(videoName,position)
        }

        dialog.create()
        dialog.show()
    }

    /**
     * Equal to the list size. With zero entries no image ever loads, so the loader stays as it is.
     */
    override fun getItemCount(): Int {
        return episodeData.size
    }
}
