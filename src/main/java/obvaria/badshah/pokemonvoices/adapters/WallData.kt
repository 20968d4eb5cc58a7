package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

/**
 * Uses the same ids as the season rows plus pLoader. The inflated layout must contain all four, or
 * construction fails.
 */
class WallData(viewHolder: View) : RecyclerView.ViewHolder(viewHolder) {
    val img:SimpleDraweeView = viewHolder.findViewById(R.id.userImg)
    val name:TextView = viewHolder.findViewById(R.id.tvName)
    val cardLayout: ConstraintLayout = viewHolder.findViewById(R.id.clSeasonCard)
    val imageLoader: ProgressBar = viewHolder.findViewById(R.id.pLoader)
}
