/*
 * Holds the views of one song row so SongsAdapter can bind them without looking them up again.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

class SongsListData(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val songImg: SimpleDraweeView = itemView.findViewById(R.id.bannerImg)
    /**
     * Song titles go into the view with id gCount. banner and bannerItle are the two cards that
     * SongsAdapter dims together.
     */
    val songsName: TextView = itemView.findViewById(R.id.gCount)
    val banner: CardView = itemView.findViewById(R.id.Banner4Songs)
    val bannerItle: CardView = itemView.findViewById(R.id.bannerTitle)
    val downloadBar: ProgressBar = itemView.findViewById(R.id.pBarVidUrl)
}
