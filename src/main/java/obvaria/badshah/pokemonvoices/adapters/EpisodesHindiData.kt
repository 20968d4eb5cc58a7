/*
 * Caches the views of one episode row for a RecyclerView, found by id once at construction so that
 * each bind reuses them instead of searching the layout again.
 */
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
 * Uses the same ids as the English holder, so both can be built from any row layout that has all
 * eight. A missing id or a wrong view type throws on construction.
 */
class EpisodesHindiData(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val episodeImg: SimpleDraweeView = itemView.findViewById(R.id.G_img)
    val episodeCount: TextView = itemView.findViewById(R.id.gCount)
    val downloadSize: TextView = itemView.findViewById(R.id.fileSize)
    val downloadBar: ProgressBar = itemView.findViewById(R.id.pBarVidUrl)
    val banner: CardView = itemView.findViewById(R.id.banner4Episodes)
    val bannerItle: CardView = itemView.findViewById(R.id.bannerTitle)
    val deleteVideo: ImageButton = itemView.findViewById(R.id.deleteBtn)
    val seenVideo: CardView = itemView.findViewById(R.id.seenBtn)

}
