package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

/**
 * Holds a season row's views, found once. A missing id in the inflated layout fails these non-null
 * properties when the holder is created.
 */
class SeasonsHindiData(viewHolder: View) : RecyclerView.ViewHolder(viewHolder) {
    val img: SimpleDraweeView = viewHolder.findViewById(R.id.userImg)
    val name: TextView = viewHolder.findViewById(R.id.tvName)
    val cardLayout: ConstraintLayout = viewHolder.findViewById(R.id.clSeasonCard)
}
