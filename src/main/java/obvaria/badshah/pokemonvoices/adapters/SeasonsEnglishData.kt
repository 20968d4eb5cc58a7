package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

/**
 * Looks up a season row's views once per holder. Each id must exist in the inflated layout, or
 * these non-null properties fail at construction.
 */
class SeasonsEnglishData(viewHolder: View) : RecyclerView.ViewHolder(viewHolder) {
    val img: SimpleDraweeView = viewHolder.findViewById(R.id.userImg)
    val name: TextView = viewHolder.findViewById(R.id.tvName)
    val cardLayout: ConstraintLayout = viewHolder.findViewById(R.id.clSeasonCard)
}
