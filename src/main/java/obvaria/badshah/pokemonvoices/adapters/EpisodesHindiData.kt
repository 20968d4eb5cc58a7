package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

/**
 * Holds the row views for one Hindi episode. Every id must exist in the inflated layout, or
 * building the holder fails with a NullPointerException.
 */
class EpisodesHindiData(viewHolder: View) : RecyclerView.ViewHolder(viewHolder) {

    val episodeImg: SimpleDraweeView = viewHolder.findViewById(R.id.G_img)
    val episodeCount: TextView = viewHolder.findViewById(R.id.gCount)
    val downloadSize: TextView = viewHolder.findViewById(R.id.fileSize)
    val downloadBar: ProgressBar = viewHolder.findViewById(R.id.pBarVidUrl)
    val banner: CardView = viewHolder.findViewById(R.id.banner4Episodes)
    val bannerItle: CardView = viewHolder.findViewById(R.id.bannerTitle)
    val deleteVideo: ImageButton = viewHolder.findViewById(R.id.deleteBtn)
    val seenVideo: CardView = viewHolder.findViewById(R.id.seenBtn)

}
