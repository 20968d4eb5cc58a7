/*
 * Binds a list of EnglishMovy entries to rows inflated from row_4_movies. Each bind fills in text,
 * progress, alpha and visibility from the item's fields and starts a Fresco thumbnail load; its
 * listener hides the shared loader view and sets adapterClickingEnable. A row tap goes straight to
 * EpisodesListener. The delete and seen buttons first open a dialog, and only a confirming press
 * there calls EpisodeDeleteListener or SeenIconRemoveListener. The adapter keeps the caller's list
 * reference and reads it again on every bind, count and click.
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
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest

import java.util.ArrayList

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.interfaces.EpisodeDeleteListener
import obvaria.badshah.pokemonvoices.interfaces.EpisodesListener
import obvaria.badshah.pokemonvoices.interfaces.SeenIconRemoveListener
import obvaria.badshah.pokemonvoices.models.moviesDataModel.EnglishMovy

class MoviesAdapterEnglish(
    private val episodeData: ArrayList<EnglishMovy>,
    _context: Context,
    private val episodesListLoader: ImageView,
    private val episodeListener: EpisodesListener,
    private val deleteListener: EpisodeDeleteListener,
    private val seenIconRemoveListener: SeenIconRemoveListener
) : RecyclerView.Adapter<MoviesEnglishData>() {

    /**
     * Context used to build both dialogs; it is the constructor argument, unchanged.
     */
    var ctx: Context = _context
    /**
     * Starts false and becomes true when any row's thumbnail reaches its final image; nothing in
     * this class sets it back.
     */
    var adapterClickingEnable: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoviesEnglishData {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_4_movies, parent, false)
        return MoviesEnglishData(view)
    }

    override fun onBindViewHolder(holder: MoviesEnglishData, position: Int) {

        // A new listener for each bind. Fresco calls onFinalImageSet only on success, so if every
        // thumbnail fails the loader stays visible and the flag stays false.
        val controllerListener: ControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                episodesListLoader.visibility = View.GONE
                adapterClickingEnable = true
            }
        }


        val uri = Uri.parse(episodeData[position].thumbnail)
        holder.episodeCount.text = "#${episodeData[position].num.toInt()} ${episodeData[position].name}"
        holder.downloadSize.text = "${episodeData[position].fileSize} ${episodeData[position].sizeUnit}"   // # 10 MB
        // ProgressBar clamps this value to its own range.
        holder.downloadBar.progress = episodeData[position].loadingProgress    // #90

        // Both branches set every property because holders are recycled; without the else, a row
        // would keep a previous item's dimming or delete button.
        if (episodeData[position].showActive) {
            holder.banner.alpha = 1f
            holder.bannerItle.alpha = 1f
            holder.deleteVideo.visibility = View.VISIBLE
        } else {
            holder.banner.alpha = 0.3f
            holder.bannerItle.alpha = 0.3f
            holder.deleteVideo.visibility = View.GONE
        }

        // Same reset rule as above for the seen badge.
        if (episodeData[position].showSeenIcon) {
            holder.seenVideo.visibility = View.VISIBLE
        } else {
            holder.seenVideo.visibility = View.GONE
        }

        val request = ImageRequest.fromUri(uri)
        val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder().setImageRequest(request)
            .setOldController(holder.episodeImg.controller).setControllerListener(controllerListener).build()
        holder.episodeImg.controller = controller

        // Captures the position given to this bind. Each tap re-reads episodeData at that index,
        // so it sends whatever item sits there at tap time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                    episodeListener.onEpisodeClickItem(
                        episodeData[position].name,
                        episodeData[position].digiUrl_720p,      // #720p
                        episodeData[position].digiUrl_480p,      // #480p
                        episodeData[position].digiUrl_240p,     // #240p
                        episodeData[position].googleUrl_720p,    // #google Url 720p
                        episodeData[position].googleUrl_480p,    // #google Url 480p
                        episodeData[position].googleUrl_240p,    // #google Url 240p
                        episodeData[position].sizeInMb,// # size 90
                        position
                    )


            }

        })


        // Delete is not reported directly; the dialog must be confirmed first.
        holder.deleteVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showDeleteDialog(episodeData[position].name, position)
            }


        })

        // Opens an info dialog; the icon is only removed through that dialog's remove button.
        holder.seenVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSeenDialog(episodeData[position].name, position)
            }


        })

    }

    // # Show dialog for when vid has been seen. Show info along with option to
    // # remove the seen icon from list item.
    private fun showSeenDialog(
        name: String, position: Int
    ) {
        // A new dialog is built on every tap; nothing is cached between calls.
        val cD = Dialog(ctx)
        val yesBtn: Button
        val showUsers: Button
        val tv01: TextView
        val tv02: TextView
        val tv03: TextView
        cD.setContentView(R.layout.profile_items_dialog)
        // A transparent window background lets the layout's own card shape show instead of the
        // default dialog frame.
        if (cD.window != null) {
            cD.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Not cancelable, so back or an outside tap does nothing; only the two buttons close it.
        cD.setCancelable(false)
        yesBtn = cD.findViewById(R.id.yesBtn)
        showUsers = cD.findViewById(R.id.showUsers)
        tv01 = cD.findViewById(R.id.tvdetail01)
        tv02 = cD.findViewById(R.id.tvMainDetail)
        tv03 = cD.findViewById(R.id.tvdetail02)
        if (showUsers !=  null) {
            // Dismisses first, then reports the name and bind-time position; the listener's owner
            // decides how to update the list.
            showUsers.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    cD.dismiss()
                    seenIconRemoveListener.onRemove(name, position)
                }
            })
        }
        tv01.text = "Watched"
        tv02.text = "This shows that you have seen the video."
        tv03.text = "You can remove the icon by clicking on remove button."
        // This button only closes the dialog; the seen icon stays.
        yesBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cD.dismiss()
            }
        })
        cD.create()
        cD.show()
    }



    /**
     * Confirmation step for deletion. Cancel closes without notifying. Yes closes, then calls
     * onDelete. The adapter never changes episodeData itself, so the listener's owner must update
     * the list and refresh.
     */
    private fun showDeleteDialog(videoName: String, position: Int) {
        val cD = Dialog(ctx)
        var cancelBtn: Button
        val yesBtn: Button
        cD.setContentView(R.layout.delete_dialog)
        if (cD.window != null) {
            cD.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        cD.setCancelable(false)
        cancelBtn = cD.findViewById(R.id.cancelBtn)
        yesBtn = cD.findViewById(R.id.yesBtn)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cD.dismiss()
            }
        })
        yesBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cD.dismiss()
                deleteListener.onDelete(videoName, position)
            }
        })
        cD.create()
        cD.show()
    }

    /**
     * Read live from the shared list, so the caller must notify the adapter after changing it for
     * RecyclerView to see the new size.
     */
    override fun getItemCount(): Int {
        return episodeData.size
    }

}
