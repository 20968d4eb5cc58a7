/*
 * Holds the views of one movie row, found once when the holder is created so that binding code can
 * set them directly. It uses the same view ids as MoviesHindiData. Each !! throws
 * NullPointerException on creation if the inflated layout lacks that id.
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

class MoviesEnglishData(itemView : View) : RecyclerView.ViewHolder(itemView) {
    val episodeImg = itemView.findViewById<SimpleDraweeView>(R.id.G_img)!!
    val episodeCount = itemView.findViewById<TextView>(R.id.gCount)!!
    val downloadSize = itemView.findViewById<TextView>(R.id.fileSize)!!
    val downloadBar = itemView.findViewById<ProgressBar>(R.id.pBarVidUrl)!!
    val banner = itemView.findViewById<CardView>(R.id.banner4Episodes)!!
    val bannerItle = itemView.findViewById<CardView>(R.id.bannerTitle)!!
    val deleteVideo = itemView.findViewById<ImageButton>(R.id.deleteBtn)!!
    val seenVideo = itemView.findViewById<CardView>(R.id.seenBtn)!!
}
