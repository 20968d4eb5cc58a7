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
 * Holds one movie row's views. Each lookup uses !!, so a layout missing any of these ids throws as
 * soon as the holder is created.
 */
class MoviesHindiData(viewHolder : View) : RecyclerView.ViewHolder(viewHolder) {
    val episodeImg = viewHolder.findViewById<SimpleDraweeView>(R.id.G_img)!!
    val episodeCount = viewHolder.findViewById<TextView>(R.id.gCount)!!
    val downloadSize = viewHolder.findViewById<TextView>(R.id.fileSize)!!
    val downloadBar = viewHolder.findViewById<ProgressBar>(R.id.pBarVidUrl)!!
    val banner = viewHolder.findViewById<CardView>(R.id.banner4Episodes)!!
    val bannerItle = viewHolder.findViewById<CardView>(R.id.bannerTitle)!!
    val deleteVideo = viewHolder.findViewById<ImageButton>(R.id.deleteBtn)!!
    val seenVideo = viewHolder.findViewById<CardView>(R.id.seenBtn)!!
}
