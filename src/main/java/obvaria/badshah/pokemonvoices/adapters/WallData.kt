/*
 * Holds the views of one row, looked up once when the holder is created, so an adapter can bind
 * them later.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

class WallData(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img:SimpleDraweeView = itemView.findViewById(R.id.userImg)
    val name:TextView = itemView.findViewById(R.id.tvName)
    val cardLayout: ConstraintLayout = itemView.findViewById(R.id.clSeasonCard)
    /**
     * Uses the same userImg, tvName and clSeasonCard ids as the season holders, plus its own
     * pLoader progress bar.
     */
    val imageLoader: ProgressBar = itemView.findViewById(R.id.pLoader)
}
